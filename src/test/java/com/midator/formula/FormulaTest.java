/*
 * Tests the formula classes with two fields, coded t and a and shown as 标题 and 作者. AdvFormulaQuery
 * applies each and, or and not, while FormulaQuery makes every term required, whatever the
 * operator. SearchFormula checks and splits a formula string. The asserted strings show the Lucene
 * queries that are built, formula text rebuilt from form values, and parsed term lists.
 */
package com.midator.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class FormulaTest {

	private static final String[] FIELDS = { "t", "a" };
	private static final String[] NAMES = { "标题", "作者" };
	private static final String FORMULA = "(标题=数据) or (作者=张三) not (所有字段=科学)";

	@Test
	public void advancedFormulaHonoursAndOrNot() {
		AdvFormulaQuery afq = new AdvFormulaQuery(FIELDS, NAMES, FIELDS);
		// 所有字段 expands to every field, and 张三 is analyzed into a phrase.
		assertEquals("+t:数据 a:\"张 三\" -(+(t:科学 a:科学))", afq.getQueryTerm(FORMULA).getQuery().toString());
		// A term without parentheses yields a null query.
		assertNull(afq.getQueryTerm("标题=数据").getQuery());
		// Field id 2 is 标题, 3 is 作者 and 1 is 所有字段; choice 3 renders as not, and the row with an
		// empty value is left out.
		assertEquals("(标题=数据) not (作者=张三)", afq.getFormulaString(new String[] { "2", "3", "1" },
				new String[] { "数据", "张三", "" }, new String[] { "1", "3", "2" }));
		// Select 1, 2 and 3 stand for and, or and not, and the unknown field 未知 falls back to
		// field id 1, as 所有字段 does.
		AdvTerm[] terms = afq.getDxAdvSWString(FORMULA + " and (未知=x)");
		assertEquals("[fieldid:2--value:数据--select:1--brange:false, fieldid:3--value:张三--select:2--brange:false, "
				+ "fieldid:1--value:科学--select:3--brange:false, fieldid:1--value:x--select:1--brange:false]",
				Arrays.toString(terms));
		// An unclosed group makes the result null.
		assertNull(afq.getDxAdvSWString("(标题=数据"));
	}

	@Test
	public void plainFormulaAddsEveryTermAlike() {
		FormulaQuery fq = new FormulaQuery(FIELDS, NAMES, FIELDS);
		assertEquals("+(+t:\"数据\") +(+a:\"张 三\") +(+(t:\"科学\" a:\"科学\")) +(+(t:\"x\" a:\"x\"))",
				fq.getQueryTerm(FORMULA + " and (未知=x)").getQuery().toString());
		assertNull(fq.getQueryTerm("").getQuery());
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("1", "数据");
		values.put("all", "科学");
		assertEquals("(标题=数据) and (所有字段=科学)", fq.getFormulaString(values));
		// The 所有字段 value goes to sw and the other terms to allsw, each as a field id and value.
		assertEquals("sw:科学--allsw:#,1数据#,2张三--fieldid:-1", fq.getDxSWString(FORMULA).toString());
		// An unknown operator such as xor makes the whole result null.
		assertNull(fq.getDxSWString("(标题=数据) xor (作者=张三)"));
	}

	@Test
	public void formulaSyntax() {
		assertTrue(new SearchFormula(" (标题=java) and (作者 = 张三) ").checkFormula());
		// Operators must be lower case and field names must have no space, yet parseFormula below
		// still splits on an upper-case OR.
		assertFalse(new SearchFormula("(标题=java) AND (作者=张三)").checkFormula());
		assertFalse(new SearchFormula("(标 题=java)").checkFormula());
		assertFalse(new SearchFormula("   ").checkFormula());
		assertEquals(Arrays.asList("(标题=java)", "OR", "(作者=张三)"),
				new SearchFormula("(标题=java) OR (作者=张三)").parseFormula());
	}
}
