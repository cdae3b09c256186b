/*
 * Subclass of QueryTerm whose two core analysed addTerm overloads build queries with
 * FuzzyQueryParser and MultiFuzzyQueryParser instead of DXQueryParser. They then hand the result
 * to the inherited addTerm(Query, int), which records the clause. The base class's shorthand
 * overloads call these methods through dynamic dispatch, so they use the fuzzy parsers too. Both
 * paths pass the value through StringUtils.notNull and SrtingJFChar.FtToJt and drop leading
 * hyphens before parsing.
 */
package com.midator.queryterm;

import com.midator.queryparser.fuzzy.FuzzyQueryParser;
import com.midator.queryparser.fuzzy.MultiFuzzyQueryParser;
import com.midator.util.SrtingJFChar;
import com.midator.util.StringUtils;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class FuzzyQueryTerm extends QueryTerm {
	public FuzzyQueryTerm() {
	}

	public FuzzyQueryTerm(int iAnalyzer){
		super(iAnalyzer);
	}
	
	public FuzzyQueryTerm(Analyzer analyzer) {
		// The implicit super() first picks the default analyzer, which this assignment then
		// replaces, giving the same end state as super(analyzer).
		this.analyzer = analyzer;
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
	public void addTerm(String fld, String value, boolean bToken, int iKind,
			float boost) {
		try {
			value = StringUtils.notNull(value);
			// An empty value adds no clause.
			if ("".equals(value)) {
				return;
			}
			value = SrtingJFChar.FtToJt(value);
			// Removes every leading hyphen, so "--abc" becomes "abc".
			while (value.startsWith("-")) {
				value = value.substring(1);
			}
			Query queryCur = null;
			// When tokenizing, the fuzzy parser runs with the instance analyzer; otherwise the
			// whole value becomes one exact, unanalysed TermQuery.
			if (bToken) {
				FuzzyQueryParser qqp = new FuzzyQueryParser(fld, analyzer);
				queryCur = qqp.parseCH(value);
			} else {
				Term term = new Term(fld, value);
				queryCur = new TermQuery(term);
			}
			if (queryCur == null)
				return;
			// Wraps the query in a BoostQuery only when boost is not exactly 1f, for example 2f.
			if (boost != 1f) {
				addTerm(new BoostQuery(queryCur, boost), iKind);
			} else {
				addTerm(queryCur, iKind);
			}

		} catch (Exception e) {
			// Any exception is printed and swallowed, so no clause is added and the caller is not
			// told.
			System.out.println("error in addTerm of FuzzyQueryTerm:" + fld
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
	public void addTerm(String[] flds, float[] boosts, String value, int iKind) {
		try {
			value = StringUtils.notNull(value);
			value = SrtingJFChar.FtToJt(value);
			while (value.startsWith("-")) {
				value = value.substring(1);
			}
			// The boosts go to the parser with the fields; unlike the single-field path, there is
			// no empty-value check here.
			MultiFuzzyQueryParser qqp=new MultiFuzzyQueryParser(flds, super.analyzer,boosts);
			Query queryCur = qqp.parseCH(value);
			addTerm(queryCur, iKind);
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("error in addTerm Array of FuzzyQueryTerm:" + flds
							+ "(" + value + ")" + e.toString());
		}
	}
}
