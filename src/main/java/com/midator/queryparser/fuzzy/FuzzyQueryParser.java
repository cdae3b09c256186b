/*
 * Builds a Lucene query on one field from free text. Analyzer tokens become keywords: a run of two
 * or more one-character tokens is joined with ';' into one keyword, and each longer token stands
 * alone. The keyword count and how many keywords are isolated one-character tokens decide between
 * a single phrase over all terms and a MUST conjunction of term and phrase queries.
 */
package com.midator.queryparser.fuzzy;

import com.midator.queryparser.QuoQueryParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class  FuzzyQueryParser extends QuoQueryParser{

	public FuzzyQueryParser(String field, Analyzer a) {
		super(field, a);
	}

	@Override
	protected Query getPerQuery(String queryText) throws IOException {
		if (queryText.trim().equals("")) {
			return null;
		}
		TokenStream source = analyzer.tokenStream("", new StringReader(queryText));
		source.reset();
		CachingTokenFilter buffer = new CachingTokenFilter(source);
		CharTermAttribute termAtt = null;
		if (buffer.hasAttribute(CharTermAttribute.class)) {
			termAtt = buffer.getAttribute(CharTermAttribute.class);
		}
		// nPerCount counts keywords and equals the size kws reaches; nLone counts isolated
		// one-character keywords; isLone marks an open run of one-character tokens, and isCon
		// marks that the run has a second token.
		int nPerCount = 0;
		int nLone = 0;
		boolean isLone = false;
		boolean isCon = false;
		String text;
		ArrayList<String> kws = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		while (true) {
			boolean bnext = true;
			try {
				bnext = buffer.incrementToken();
			} catch (IOException e) {
				bnext = false;
			}
			if (!bnext) {
				break;
			}
			text = termAtt.toString();
			if (text.equals("")) {
				continue;
			}
			if (text.length() == 1) {//单个字符特殊处理
				if (isLone) {
					// A second character turns the run into a joined group, so the run leaves
					// nLone once: tokens a, b, cd give kws [a;b, cd], nPerCount 2, nLone 0.
					if (!isCon) {
						nLone--;
						isCon = true;
					}
					sb.append(";");
					sb.append(text);
				} else {
					nLone++;
					nPerCount++;
					isLone = true;
					sb.append(text);
				}
			} else {
				if (sb.length() > 0) {
					kws.add(sb.toString().trim());
					sb = new StringBuilder();
				}
				isLone = false;
				isCon = false;
				nPerCount++;
				kws.add(text);
			}
		}
		buffer.close();
		if(sb.length() > 0){
			kws.add(sb.toString().trim());
		}
		if (nPerCount == 0) {
			return null;
		}
		// A single keyword becomes a phrase, even when it has only one term.
		if (nPerCount == 1) {
			PhraseQuery.Builder pq = new PhraseQuery.Builder();
			String []tmps = kws.get(0).split(";");
			for (int j = 0; j < tmps.length; j++) {
				Term term = new Term(fieldname, tmps[j]);
				pq.add(term);
			}
			return pq.build();
		}
		sb = new StringBuilder();
		// If isolated characters make up at least half of the keywords, the whole input becomes
		// one phrase. Tokens x, yz give 2/1 = 2 and one phrase "x yz". Tokens x, yz, wv give 3/1 =
		// 3 and a conjunction.
		if (nLone > 0 && (nPerCount / (float) nLone) <= 2) {
			PhraseQuery.Builder pq = new PhraseQuery.Builder();
			for (int i = 0; i < nPerCount; i++) {
				String []tmps = kws.get(i).split(";");
				for (int j = 0; j < tmps.length; j++) {
					Term term = new Term(fieldname, tmps[j]);
					pq.add(term);
				}
			}
			return pq.build();
		} else {
			BooleanQuery.Builder bq = new BooleanQuery.Builder();
			for (int i = 0; i < nPerCount; i++) {
				String []tmps = kws.get(i).split(";");
				if (tmps.length == 1) {
					Term term = new Term(fieldname, tmps[0]);
					TermQuery tq = new TermQuery(term);
					bq.add(tq, Occur.MUST);
				} else {
					PhraseQuery.Builder pq = new PhraseQuery.Builder();
					for (int j = 0; j < tmps.length; j++) {
						Term term = new Term(fieldname, tmps[j]);
						pq.add(term);
					}
					bq.add(pq.build(), Occur.MUST);
				}
			}
			return bq.build();
		}
	}

}
