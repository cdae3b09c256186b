/*
 * Subclass of QueryTerm whose two core analysed addTerm overloads build queries with
 * QuoQueryParser.parseCH and QuoMultiQueryParser.parseCH, using the inherited analyzer. They then
 * pass the result to the inherited addTerm(Query, int). The base class's shorthand overloads
 * dispatch here as well. There is no StringUtils.notNull step, so a null value throws inside the
 * try and is only printed.
 */
package com.midator.queryterm;

import com.midator.queryparser.QuoMultiQueryParser;
import com.midator.queryparser.QuoQueryParser;
import com.midator.util.SrtingJFChar;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class QuoCHQueryTerm extends QueryTerm {
	public QuoCHQueryTerm() {
	}

	public QuoCHQueryTerm(int iAnalyzer) {
		super(iAnalyzer);
	}

	public QuoCHQueryTerm(Analyzer analyzer) {
		super(analyzer);
	}

	/**
	 * 添加单个字段的词项 iKind 连接类型(0:Must Not;1:Must;2:Other:Should)
	 * bToken=true：分词检索，otherwise精确检索
	 * 
	 * @param fld
	 *            String
	 * @param value
	 *            String
	 * @param bToken
	 *            boolean
	 * @param iKind
	 *            int
	 */
	@Override
	public void addTerm(String fld, String value, boolean bToken, int iKind,
			float boost) {
		try {
			// An empty value adds no clause.
			if ("".equals(value)) {
				return;
			}
			// Removes every leading hyphen, so "--abc" becomes "abc"; this happens before FtToJt,
			// unlike in FuzzyQueryTerm.
			while (value.startsWith("-")) {
				value = value.substring(1);
			}
			value = SrtingJFChar.FtToJt(value);
			Query queryCur = null;
			// When tokenizing, the Quo parser runs in parseCH mode; otherwise the whole value
			// becomes one exact TermQuery.
			if (bToken) {
				QuoQueryParser qqp = new QuoQueryParser(fld, super.analyzer);
				queryCur = qqp.parseCH(value);
			} else {
				Term term = new Term(fld, value);
				queryCur = new TermQuery(term);
			}
			if (queryCur == null)
				return;
			// A BoostQuery is used only when boost is not exactly 1f.
			if (boost != 1f) {
				addTerm(new BoostQuery(queryCur, boost), iKind);
			} else {
				addTerm(queryCur, iKind);
			}
		} catch (Exception e) {
			// Exceptions, including a null value, are printed and swallowed, and no clause is
			// added.
			System.out.println("error in addTerm of QuoCHQueryTerm:" + fld
					+ "(" + value + ")" + e.getMessage());
		}
	}

	/**
	 * 为数组里面的每个字段都添加这个词项 iKind 连接类型(0:Must Not;1:Must;2:Other:Should)
	 * 
	 * @param flds
	 *            String[]
	 * @param value
	 *            String
	 * @param iKind
	 *            int
	 */
	@Override
	public void addTerm(String[] flds, float[] boosts, String value, int iKind) {
		try {
			// There is no empty check on this path, and a null value throws here and lands in the
			// catch.
			while (value.startsWith("-")) {
				value = value.substring(1);
			}
			value = SrtingJFChar.FtToJt(value);
			QuoMultiQueryParser qqp=new QuoMultiQueryParser(flds, super.analyzer,boosts);
			// A null parse result is dropped by addTerm(Query, int).
			Query queryCur = qqp.parseCH(value);
			addTerm(queryCur, iKind);
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("error in addTerm Array of QuoCHQueryTerm:" + flds
							+ "(" + value + ")" + e.toString());
		}
	}
}
