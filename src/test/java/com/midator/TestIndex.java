package com.midator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.BytesRef;

/**
 * Builds a small index in a new temporary directory for the tests.
 */
public class TestIndex {

	/**
	 * One document per row, row[i] being the value of fields[i]: analyzed, stored, and kept as
	 * sorted doc values so the field can sort hits. Returns the index directory's path.
	 */
	public static String create(Analyzer analyzer, String[] fields, String[]... rows) throws IOException {
		Path dir = Files.createTempDirectory("midator-index");
		try (IndexWriter writer = new IndexWriter(FSDirectory.open(dir), new IndexWriterConfig(analyzer))) {
			for (String[] row : rows) {
				Document doc = new Document();
				for (int i = 0; i < fields.length; i++) {
					doc.add(new TextField(fields[i], row[i], Field.Store.YES));
					doc.add(new SortedDocValuesField(fields[i], new BytesRef(row[i])));
				}
				writer.addDocument(doc);
			}
		}
		return dir.toString();
	}
}
