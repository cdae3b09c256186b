/*
 * Builds one Lucene query that searches several fields at once. It reuses the parent's
 * quote-splitting loops but builds every piece across all fields. Unquoted text is split on spaces
 * and each word is analysed. Every token becomes a group of per-field term queries joined by
 * SHOULD, each optionally boosted by its field's weight. Quoted text becomes a per-field phrase
 * group joined the same way. Each group is added to one top-level BooleanQuery as MUST, or
 * MUST_NOT when a minus precedes the word or quote. The fields and boosts arrays are read in step
 * by index.
 */
package com.midator.queryparser;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * 多字段查询解析类，继承于QuoQueryParser
 *
 */
public class QuoMultiQueryParser extends QuoQueryParser {

    /**
     * Searched fields, read by index alongside boosts; every term and every phrase is expanded
     * into one clause per entry, in this order.
     */
    protected String[] fields;

    /**
     * Per-field weights matched to fields by index; an entry of exactly 1.0 leaves that field's
     * query unwrapped.
     */
    protected float[] boosts;

    /**
     * 
     * @param fields   检索字段
     * @param analyzer 分词器
     */
    public QuoMultiQueryParser(String[] fields, Analyzer analyzer) {
        // The parent's single field stays null; every query built in this class takes its field
        // from fields, either directly or through the overridden getPerTermQuery.
        super(null,analyzer);
        this.fields = fields;

        // Every field starts at weight 1.0, so by default no field's query is wrapped in a
        // BoostQuery.
        boosts = new float[fields.length];
        Arrays.fill(boosts, 1.0f);

    }

    /**
     * 
     * @param fields   检索字段
     * @param analyzer 分词器
     * @param boosts   各字段的权重
     */
    public QuoMultiQueryParser(String[] fields, Analyzer analyzer, float[] boosts) {
        super(null,analyzer);
        this.fields = fields;
        // The array is kept as given, not copied, so later changes by the caller affect queries
        // built afterwards. It must hold at least fields.length entries, or the term and phrase
        // builders throw ArrayIndexOutOfBoundsException.
        this.boosts = boosts;
    }

    /**
     * 根据具体的检索项进行查询，解析检索项，转化为高级查询对象
     * @param text    检索项
     * @return            Query的子类型
     * @throws IOException 
     */
    @Override
    public Query parseEN(String text) throws IOException {
        // iPreEnd is the first unread index. Each pass consumes the plain text before a quote
        // pair, then the quoted text, then moves past the closing quote. Example 'a "b c" d': the
        // first pass takes 'a ' and 'b c' and sets iPreEnd to 7; the second pass finds no quote
        // and takes ' d'.
        int iPreEnd = 0;
        Query cur = null;
        BooleanQuery.Builder result = null;
        int length = text.length();

        while (true) {
            //截引号里的词组
            int iCurBegin = text.indexOf("\"", iPreEnd);
            // With no further quote, everything from iPreEnd onward is plain words. After a
            // closing quote at the last character this tail is empty, which yields null and just
            // ends the loop.
            if (iCurBegin == -1) {
                String sBContent = text.substring(iPreEnd);
                cur = getMultiFieldBooleanQuery(sBContent);
                if (cur == null) {
                } else {
                    // The word parser returns a BooleanQuery whose clauses are copied one by one
                    // with their own MUST or MUST_NOT. The top level therefore holds one clause
                    // per word group or phrase instead of nested word lists.
                    if (cur instanceof BooleanQuery) {
                        List<BooleanClause> bcs = ((BooleanQuery) cur).clauses();
                        for (int j = 0; j < bcs.size(); j++) {
                            if (result == null) {
                                result = new BooleanQuery.Builder();
                            }
                            result.add(bcs.get(j));
                        }
                    } else {
                        if (result == null) {
                            result = new BooleanQuery.Builder();
                        }
                        result.add(cur, Occur.MUST);

                    }//else
                }//else
                break;
            }

            int iCurEnd = text.indexOf("\"", iCurBegin + 1);
            // An opening quote with no partner is not treated as a phrase. The whole tail from
            // iPreEnd, quote mark included, goes to the word parser, so 'a "b' is parsed as the
            // words a and "b.
            if (iCurEnd == -1) {
                String sBContent = text.substring(iPreEnd);
                cur = getMultiFieldBooleanQuery(sBContent);
                if (cur == null) {
                } else {
                    if (cur instanceof BooleanQuery) {
                        List<BooleanClause> bcs = ((BooleanQuery) cur).clauses();
                        for (int j = 0; j < bcs.size(); j++) {
                            if (result == null) {
                                result = new BooleanQuery.Builder();
                            }
                            result.add(bcs.get(j));
                        }
                    } else {
                        if (result == null) {
                            result = new BooleanQuery.Builder();
                        }
                        result.add(cur, Occur.MUST);

                    }//else
                }//else
                break;
            }

            //截引号外词组
            String sBContent = text.substring(iPreEnd, iCurBegin);
            // These are the words between the previous closing quote and this opening quote. A
            // minus written just before the quote stays here as the last character and is passed
            // to the word parser as well.
            cur = getMultiFieldBooleanQuery(sBContent);
            if (cur == null) {
            } else {
                if (cur instanceof BooleanQuery) {
                    List<BooleanClause> bcs = ((BooleanQuery) cur).clauses();
                    for (int j = 0; j < bcs.size(); j++) {
                        if (result == null) {
                            result = new BooleanQuery.Builder();
                        }
                        result.add(bcs.get(j));
                    }
                } else {
                    if (result == null) {
                        result = new BooleanQuery.Builder();
                    }
                    result.add(cur, Occur.MUST);

                }//else
            }//else

            //截引号内词组
            String sPContent = text.substring(iCurBegin + 1, iCurEnd);
            // The quoted text becomes one phrase query per field joined by SHOULD and is added
            // whole, so it matches when any field holds the phrase.
            cur = getMultiFieldPhraseQuery(sPContent);
            if (cur == null) {
            } else {
                // In this English path any minus directly before the opening quote negates the
                // phrase, even inside a hyphenated word such as x-"y".
                boolean bSub = false;
                if (iCurBegin > 0) {
                    if (text.charAt(iCurBegin - 1) == '-') {
                        bSub = true;
                    }//if
                }//if

                if (bSub) {
                    if (result == null) {
                        result = new BooleanQuery.Builder();
                    }//if
                    result.add(cur, Occur.MUST_NOT);
                } else {
                    if (result == null) {
                        result = new BooleanQuery.Builder();
                    }//if
                    result.add(cur, Occur.MUST);
                }//else
            }//else

            if (length == iCurEnd) {
                break;
            }
            // Reading resumes just past the closing quote, so the next search for an opening quote
            // never sees this pair again.
            iPreEnd = iCurEnd + 1;
        }//while
        // Text that gives no clause, blank text included, gives null, which callers skip.
        if (result == null) {
            return null;
        }
        return result.build();
    }

    @Override
    public Query parseCH(String text) throws IOException {
        // Splits on quotes exactly like parseEN. Quoted text is handled differently: it is cut on
        // spaces into parts, and each part becomes a per-field phrase group.
        int iPreEnd = 0;
        Query cur = null;
        BooleanQuery.Builder result = null;
        int length = text.length();

        while (true) {
            //截引号里的词组
            int iCurBegin = text.indexOf("\"", iPreEnd);
            if (iCurBegin == -1) {
                String sBContent = text.substring(iPreEnd);
                cur = getMultiFieldBooleanQuery(sBContent);
                if (cur == null) {
                } else {
                    if (cur instanceof BooleanQuery) {
                        List<BooleanClause> bcs = ((BooleanQuery) cur).clauses();
                        for (int j = 0; j < bcs.size(); j++) {
                            if (result == null) {
                                result = new BooleanQuery.Builder();
                            }
                            result.add(bcs.get(j));
                        }
                    } else {
                        if (result == null) {
                            result = new BooleanQuery.Builder();
                        }
                        result.add(cur, Occur.MUST);

                    }//else
                }//else
                break;
            }

            int iCurEnd = text.indexOf("\"", iCurBegin + 1);
            if (iCurEnd == -1) {
                String sBContent = text.substring(iPreEnd);
                cur = getMultiFieldBooleanQuery(sBContent);
                if (cur == null) {
                } else {
                    if (cur instanceof BooleanQuery) {
                        List<BooleanClause> bcs = ((BooleanQuery) cur).clauses();
                        for (int j = 0; j < bcs.size(); j++) {
                            if (result == null) {
                                result = new BooleanQuery.Builder();
                            }
                            result.add(bcs.get(j));
                        }
                    } else {
                        if (result == null) {
                            result = new BooleanQuery.Builder();
                        }
                        result.add(cur, Occur.MUST);

                    }//else
                }//else
                break;
            }

            //截引号外词组
            String sBContent = text.substring(iPreEnd, iCurBegin);
            cur = getMultiFieldBooleanQuery(sBContent);
            if (cur == null) {
            } else {
                if (cur instanceof BooleanQuery) {
                    List<BooleanClause> bcs = ((BooleanQuery) cur).clauses();
                    for (int j = 0; j < bcs.size(); j++) {
                        if (result == null) {
                            result = new BooleanQuery.Builder();
                        }
                        result.add(bcs.get(j));
                    }
                } else {
                    if (result == null) {
                        result = new BooleanQuery.Builder();
                    }
                    result.add(cur, Occur.MUST);

                }//else
            }//else

            //截引号内词组
            String sPContent = text.substring(iCurBegin + 1, iCurEnd);
            // Quoted text with several space-separated parts becomes a BooleanQuery requiring
            // every part, added here as a single clause. Under a minus it is excluded as a whole,
            // so -"ab cd" drops documents holding both ab and cd but keeps those holding only one.
            cur = getMultiFieldChPhraseQuery(sPContent);
            if (cur == null) {
            } else {
                boolean bSub = false;

                if (iCurBegin > 0) {
                    if (text.charAt(iCurBegin - 1) == '-') {
                        // A minus excludes the quoted text only at the very start of the text or
                        // when a space precedes it, so x-"y" keeps the phrase required.
                        if (iCurBegin == 1 || text.charAt(iCurBegin - 2) == ' ') {
                            bSub = true;
                        }//if
                    }//if
                }//if
                if (bSub) {
                    if (result == null) {
                        result = new BooleanQuery.Builder();
                    }//if
                    result.add(cur, Occur.MUST_NOT);
                } else {
                    if (result == null) {
                        result = new BooleanQuery.Builder();
                    }//if
                    result.add(cur, Occur.MUST);
                }//else
            }//else

            if (length == iCurEnd) {
                break;
            }
            iPreEnd = iCurEnd + 1;
        }//while
        // Text that gives no clause, blank text included, gives null, which callers skip.
        if (result == null) {
            return null;
        }
        return result.build();
    }
    /**
     * 生成Boolean查询
     * @param querytext 检索内容
     * @return Query的子类实现
     * @throws IOException
     */
    private Query getMultiFieldBooleanQuery(String querytext)
            throws IOException {
        // Returns null for blank text or when no word yields a query; otherwise it returns a
        // BooleanQuery with one clause per word that produced tokens.
        if (!querytext.trim().equals("")) {
            String[] kws = getKeyWord(querytext);
            int nLength = kws.length;
            if (nLength < 1) {
                return null;
            }
            BooleanQuery.Builder bq = null;
            for (int i = 0; i < nLength; i++) {
                // Each word goes through the inherited getPerQuery, which analyses it and, through
                // the overridden getPerTermQuery, turns each token into a per-field SHOULD group.
                // Several tokens from one word are joined by MUST.
                Query query = getPerQuery(kws[i]);
                if (query == null) {
                    continue;
                }//if
                if (bq == null) {
                    bq = new BooleanQuery.Builder();
                }
                // The word is analysed with its minus still attached, so whether the minus
                // survives in the tokens depends on the analyzer. The query is added whole rather
                // than flattened as the parent's getBooleanQuery does. This keeps the per-field
                // SHOULD clauses optional instead of turning each one into MUST.
                if (kws[i].startsWith("-")) {
                    bq.add(query, Occur.MUST_NOT);
                } else {
                    bq.add(query, Occur.MUST);
                }
            }
            if (bq == null) {
                return null;
            }
            return bq.build();
        } else {
            return null;
        }
    }

    /**
     * 对每个字段生成词汇查询，各字段之间为SHOULD关系，并按字段权重加权
     * @param kwTerm 检索词
     * @return Query的子类实现
     */
    @Override
    protected Query getPerTermQuery(String kwTerm) {

        // Example with fields {title, body} and boosts {2.0, 1.0}: the term java gives
        // (title:java)^2.0 SHOULD and body:java SHOULD. A BooleanQuery holding only SHOULD clauses
        // matches when at least one clause matches, so the term may appear in any field.
        BooleanQuery.Builder bq = new BooleanQuery.Builder();
        for (int i = 0; i < fields.length; i++) {
            Term term = new Term(fields[i], kwTerm);
            TermQuery tq = new TermQuery(term);

            // A weight of exactly 1.0 would not change scores, so the query is added without a
            // BoostQuery wrapper.
            if (boosts[i] != 1.0F) {
                bq.add(new BoostQuery(tq, boosts[i]), Occur.SHOULD);

            } else {
                bq.add(tq, Occur.SHOULD);
            }
            
        }//for
        
        return bq.build();
    }

    /**
     * Splits the quoted text on spaces, after lowercasing and collapsing runs of spaces, and
     * requires a per-field phrase match for each part. With one part, the original text is passed
     * unchanged, not lowercased, to the phrase builder. With several parts, those whose analysis
     * yields nothing are skipped; if all are skipped, an empty BooleanQuery comes back rather than
     * null.
     */
    protected Query getMultiFieldChPhraseQuery(String querytext)
            throws IOException {
        if (querytext.trim().equals("")) {
            return null;
        }

        String[] tmps = getKeyWord(querytext);
        int length = tmps.length;//分词后的词语数目
        if (length == 1) {//这里会存在一个词
            return getMultiFieldPhraseQuery(querytext);
        }

        BooleanQuery.Builder bq = new BooleanQuery.Builder();
        for (int i = 0; i < length; i++) {
            Query query = getMultiFieldPhraseQuery(tmps[i]);
            if (query == null) {
                continue;
            }//if
            bq.add(query, Occur.MUST);
        }
        return bq.build();
    }

    /**
     * 生成查询语句（词组查询）
     * @param kwTerm  检索内容
     * @throws IOException 分词出错时抛出
     * @return PhraseQuery、TermQuery或BooleanQuery
     */
    private Query getMultiFieldPhraseQuery(String kwTerm)
            throws IOException {
        // With a single field, the parent's phrase or term query is returned directly and
        // boosts[0] is not applied.
        int nFCount = fields.length;
        if (nFCount == 1) {
            return getPhraseQuery(fields[0], kwTerm);
        }

        BooleanQuery.Builder bq = null;
        for (int i = 0; i < nFCount; i++) {
            // Each field is analysed separately with the same text. Fields yielding no tokens are
            // skipped, and null is returned only when every field is skipped, which also happens
            // when fields is empty.
            Query query = getPhraseQuery(fields[i], kwTerm);

            if (query == null) {
                continue;
            }//if

            if (bq == null) {
                bq = new BooleanQuery.Builder();
            }
            // Uses the same weighting rule as getPerTermQuery, so a field's boost applies to both
            // its words and its phrases.
            if (boosts[i] != 1.0F) {

                bq.add(new BoostQuery(query, boosts[i]), Occur.SHOULD);
            } else {
                bq.add(query, Occur.SHOULD);
            }

        }//for

        if (bq == null) {
            return null;
        }
        return bq.build();
    }
}
