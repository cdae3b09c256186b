/*
 * Holds two index readers, one for terms and one for documents, and passes them to a
 * BaseTermCollector. The field-only search collects from the terms reader, the bitset search
 * collects from the document reader, and doc loads stored documents from the document reader.
 */
package com.midator.search;

import com.midator.base.BaseTermCollector;
import com.midator.connect.IndexProvider;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.util.FixedBitSet;

public class DXTermSearcher {
	final IndexReader termsreader;
	final IndexReader reader;
	public DXTermSearcher(IndexReader reader,IndexReader termsreader){
		this.termsreader = termsreader;
		this.reader = reader;
	}
	public DXTermSearcher(String termskey,String termsindexpaths,String key	,String indexpaths) throws IOException{
		// The argument order differs from the two-reader constructor: the terms key and paths come
		// first here, but the terms reader is passed second there.
		this(IndexProvider.getReader(key,indexpaths),IndexProvider.getReader(termskey, termsindexpaths));
	}
	
	
	public void search(String field,BaseTermCollector results)
			throws IOException {
		results.collect(termsreader,field);
	}
	public void search(String field ,FixedBitSet bitset,BaseTermCollector results)
			throws IOException {
		results.collect(reader,field,bitset);
	}
	
	public Document doc(int docID) throws IOException {
		return reader.document(docID);
	}
}
