package com.midator.connect;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.store.FSDirectory;

/**
 * Opens index readers and keeps each under its key, so later calls with the same key share it.
 */
public class IndexProvider {
	private static final Map<String, IndexReader> readers = new HashMap<String, IndexReader>();

	/**
	 * indexpaths holds one or more index directories separated by ';'. One path gives a
	 * DirectoryReader, several a MultiReader over them.
	 */
	public static synchronized IndexReader getReader(String key, String indexpaths) throws IOException {
		IndexReader reader = readers.get(key);
		if (reader == null) {
			String[] paths = indexpaths.split(";");
			IndexReader[] subReaders = new IndexReader[paths.length];
			for (int i = 0; i < paths.length; i++) {
				subReaders[i] = DirectoryReader.open(FSDirectory.open(Paths.get(paths[i].trim())));
			}
			reader = subReaders.length == 1 ? subReaders[0] : new MultiReader(subReaders);
			readers.put(key, reader);
		}
		return reader;
	}
}
