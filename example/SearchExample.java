/*
 * Builds a throwaway Lucene index from a text file and searches it with the library's own query
 * and highlighting types. main writes one document per kept line into a new temporary directory
 * with the MMAnalyzer. It closes the writer before any search, so the documents are committed
 * before DXSearcher opens the index by path. The command-line words are joined into one string
 * that feeds both the QueryTerm and the FieldHighlighter, so the tagged words are the searched
 * ones.
 */
import com.midator.DXSearcher;
import com.midator.highlight.FieldHighlighter;
import com.midator.queryterm.QueryTerm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;

/**
 * The library's short example: indexes each non-blank line of a UTF-8 text file as one document,
 * searches the lines for the words given and prints each hit with the words tagged.
 */
public class SearchExample {

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.out.println("usage: SearchExample <file> <word> [<word> ...]");
			return;
		}
		List<String> lines = new ArrayList<String>();
		// Blank and whitespace-only lines are skipped, so no empty document enters the index;
		// lines.size() later bounds the hit count.
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			if (!line.trim().equals("")) {
				lines.add(line);
			}
		}
		Path indexpath = Files.createTempDirectory("search-example");
		// Try-with-resources closes the writer here, which commits the documents before the
		// searcher opens the same directory.
		try (IndexWriter writer = new IndexWriter(FSDirectory.open(indexpath), new IndexWriterConfig(new MMAnalyzer()))) {
			for (String line : lines) {
				Document doc = new Document();
				doc.add(new TextField("title", line, Field.Store.YES));
				writer.addDocument(doc);
			}
		}

		String words = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
		DXSearcher searcher = new DXSearcher("example", indexpath.toString());
		QueryTerm qt = new QueryTerm();
		qt.addTerm("title", words);
		// Asks for as many hits as there are lines, so every matching line can come back; with no
		// lines the limit stays 1 rather than 0.
		TopDocs hits = searcher.search(qt, Math.max(1, lines.size()));
		// The null check covers a search that returns no TopDocs at all, as the tests show for a
		// QueryTerm with no terms.
		if (hits == null || hits.totalHits == 0) {
			System.out.println("0 hits");
			return;
		}
		System.out.println(hits.totalHits + " hits");
		FieldHighlighter highlighter = new FieldHighlighter(words);
		for (ScoreDoc hit : hits.scoreDocs) {
			// The title can be read back only because it was indexed with Field.Store.YES; false
			// asks for the whole line rather than a cut fragment.
			System.out.println(highlighter.getTextFragment(searcher.doc(hit.doc).get("title"), false));
		}
	}
}
