/*
 * Builds a Lucene query over one or more fields from free text, with tokenizing and grouping that
 * match the single-field fuzzy parser: runs of one-character tokens are joined with ';' into one
 * keyword, and longer tokens stand alone. With one field the result matches that parser's on
 * fields[0], and boosts are not applied. With several fields each phrase or term is repeated as
 * one SHOULD clause per field, so the inherited boosts array is read by field index and needs an
 * entry for every field.
 */
package com.midator.queryparser.fuzzy;

import com.midator.queryparser.QuoMultiQueryParser;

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
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class MultiFuzzyQueryParser extends QuoMultiQueryParser {

	public MultiFuzzyQueryParser(String[] fields, Analyzer a) {
		super(fields, a);
	}

	/**
	 * boosts goes to the parent; below, boosts[k] is read for fields[k].
	 */
	public MultiFuzzyQueryParser(String[] fields, Analyzer a, float boosts[]) {
		super(fields, a, boosts);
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
		// These are the same counters as in the single-field parser: nPerCount counts keywords,
		// nLone counts isolated one-character keywords, and isLone and isCon track a run.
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
					if (!isCon) {
						// A run of two or more characters is not isolated, so it leaves nLone on
						// its second character.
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
		if (sb.length() > 0) {
			kws.add(sb.toString().trim());
		}
		if (nPerCount == 0) {
			return null;
		}

		int count = fields.length;
		// A single field needs no per-field SHOULD wrapping.
		if (count == 1) {

			if (nPerCount == 1) {
				PhraseQuery.Builder pq = new PhraseQuery.Builder();
				String tmps[] = kws.get(0).split(";");
				for (int j = 0; j < tmps.length; j++) {
					Term term = new Term(fields[0], tmps[j]);
					pq.add(term);
				}
				return pq.build();
			}
			sb = new StringBuilder();
			// Isolated characters at half or more of the keywords give one phrase over every term;
			// otherwise each keyword is a MUST clause.
			if (nLone > 0 && (nPerCount / (float) nLone) <= 2) {
				PhraseQuery.Builder pq = new PhraseQuery.Builder();
				for (int i = 0; i < nPerCount; i++) {
					String tmps[] = kws.get(i).split(";");
					for (int j = 0; j < tmps.length; j++) {
						Term term = new Term(fields[0], tmps[j]);
						pq.add(term);
					}
				}
				return pq.build();
			} else {
				BooleanQuery.Builder bq = new BooleanQuery.Builder();
				for (int i = 0; i < nPerCount; i++) {
					String tmps[] = kws.get(i).split(";");
					if (tmps.length == 1) {
						Term term = new Term(fields[0], tmps[0]);
						TermQuery tq = new TermQuery(term);
						bq.add(tq, Occur.MUST);
					} else {
						PhraseQuery.Builder pq = new PhraseQuery.Builder();
						for (int j = 0; j < tmps.length; j++) {
							Term term = new Term(fields[0], tmps[j]);
							pq.add(term);
						}
						bq.add(pq.build(), Occur.MUST);
					}
				}
				return bq.build();
			}

		}

		BooleanQuery.Builder all = new BooleanQuery.Builder();
		// With one keyword, a document matches if any field contains its phrase.
		if (nPerCount == 1) {
			//只有一个关键词,每个字段一个短语查询
			String tmps[] = kws.get(0).split(";");
			for (int i = 0; i < fields.length; i++) {
				PhraseQuery.Builder pq = new PhraseQuery.Builder();
				for (int j = 0; j < tmps.length; j++) {
					Term term = new Term(fields[i], tmps[j]);
					pq.add(term);
				}
				// A boost of exactly 1 adds the query unwrapped; any other value wraps it in
				// BoostQuery.
				if (boosts[i] != 1f) {
					all.add(new BoostQuery(pq.build(), boosts[i]), Occur.SHOULD);
				} else {
					all.add(pq.build(), Occur.SHOULD);
				}
			}
			return all.build();
		}
		sb = new StringBuilder();
		// For example, keywords x and yz over fields a and b give a:"x yz" OR b:"x yz", because
		// 2/1 = 2 meets the limit.
		if (nLone > 0 && (nPerCount / (float) nLone) <= 2) {
			//孤立字符占多数,每个字段一个完整的短语查询
			for (int k = 0; k < fields.length; k++) {
				PhraseQuery.Builder pq = new PhraseQuery.Builder();
				for (int i = 0; i < nPerCount; i++) {
					String tmps[] = kws.get(i).split(";");
					for (int j = 0; j < tmps.length; j++) {
						Term term = new Term(fields[k], tmps[j]);
						pq.add(term);
					}
				}
				if (boosts[k] != 1f) {
					all.add(new BoostQuery(pq.build(), boosts[k]), Occur.SHOULD);
				} else {
					all.add(pq.build(), Occur.SHOULD);
				}
			}
		} else {
			// Otherwise every keyword must match in some field. Each keyword gets an inner query
			// of SHOULD clauses, one per field, and that inner query is added to all as MUST. For
			// example, keywords a;b and cd over fields f and g give +(f:"a b" g:"a b") +(f:cd
			// g:cd).
			for (int i = 0; i < nPerCount; i++) {
				BooleanQuery.Builder bq = new BooleanQuery.Builder();
				String tmps[] = kws.get(i).split(";");
				if (tmps.length == 1) {
					for (int k = 0; k < count; k++) {
						Term term = new Term(fields[k], tmps[0]);
						TermQuery tq = new TermQuery(term);

						if (boosts[k] != 1f) {
							bq.add(new BoostQuery(tq, boosts[k]), Occur.SHOULD);
						} else {
							bq.add(tq, Occur.SHOULD);
						}
					}
				} else {
					for (int k = 0; k < count; k++) {
						PhraseQuery.Builder pq = new PhraseQuery.Builder();
						for (int j = 0; j < tmps.length; j++) {
							Term term = new Term(fields[k], tmps[j]);
							pq.add(term);
						}
						if (boosts[k] != 1f) {
							bq.add(new BoostQuery(pq.build(), boosts[k]), Occur.SHOULD);
						} else {
							bq.add(pq.build(), Occur.SHOULD);
						}

					}
				}
				all.add(bq.build(), Occur.MUST);
			}

		}
		return all.build();
	}

}
