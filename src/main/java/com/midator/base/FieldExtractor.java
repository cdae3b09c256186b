/*
 * Visits every term of one field across the whole reader and, for each document holding that term,
 * calls the walker with the document id and the term text. A document with several terms is
 * reported once per term, and a field with no terms produces no calls.
 */
package com.midator.base;

import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiFields;
import org.apache.lucene.index.PostingsEnum;
import org.apache.lucene.index.Terms;
import org.apache.lucene.index.TermsEnum;
import org.apache.lucene.search.DocIdSetIterator;
import org.apache.lucene.util.BytesRef;

public class FieldExtractor {

	public static void extract(IndexReader reader, String field,FieldWalker walker) {
		try {
			Terms terms = MultiFields.getTerms(reader, field);
			if (terms == null) {
				return;
			}
			TermsEnum termsEnum = terms.iterator();
			PostingsEnum docs = null;
			for (BytesRef term = termsEnum.next(); term != null; term = termsEnum
					.next()) {
				// Reuses the previous enum; NONE asks for no frequencies or positions.
				docs = termsEnum.postings(docs, PostingsEnum.NONE);
				int docID;
				while ((docID = docs.nextDoc()) != DocIdSetIterator.NO_MORE_DOCS) {
					walker.stroll(docID, term.utf8ToString());
				}
			}
		} catch (IOException e) {
			// An IOException ends the walk, keeping the calls already made.
			e.printStackTrace();
		}
	}

	public  static interface FieldWalker {
		void stroll(int docID, String fieldValue);
	}
}
