/*
 * Turns a user search string into a Lucene BooleanQuery over one field. Double quotes split the
 * string into alternating unquoted and quoted segments. Unquoted text is lowercased, split on
 * spaces, and each word is analysed into term queries. Quoted text is analysed into a phrase
 * query, or for parseCH it is first split on spaces so each part becomes its own phrase. Every
 * piece is merged into one top-level builder as MUST, or MUST_NOT when a minus precedes the word
 * or quote. getPerTermQuery is the only place an analysed token becomes a word query, so
 * overriding it changes every word query.
 */
package com.midator.queryparser;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * 这是一个单字段查询器的解析类，一般用于查询单个字段的检索项使用
 * 利用引号‘“’为标识对整个检索项进行划分成更小的检索项集合，
 * 然后调用具体的查询策略进行查询，最后再将整个结果合成在一起。 
 *
 */
public class QuoQueryParser {

    //默认检索字段
    protected String fieldname;

    /**
     * Analyzer applied to every word and every phrase; streams are always requested under the
     * empty field name, whatever field the query targets.
     */
    protected Analyzer analyzer;

    /**
     * 一般用于单个字段的查询器中 
     * 构造器
     * @param field    检索字段
     * @param analyzer 分词器
     */
    public QuoQueryParser(String field, Analyzer analyzer) {
        // fieldname is read by parseEN and parseCH when building phrases and by getPerTermQuery
        // when building words.
        fieldname = field;
        this.analyzer = analyzer;
    }

    /**
     * 根据具体的检索项进行查询，解析检索项，转化为高级查询对象
     * @param text    检索项
     * @return            Query的子类型
     * @throws IOException 
     */
    public Query parseEN(String text) throws IOException {
        // iPreEnd is the first unread index. The text before each opening quote and the quoted
        // text are turned into queries and merged into result. That builder is created only when
        // the first clause arrives, so text producing no clauses leaves it null.
        int iPreEnd = 0;
        Query cur = null;
        BooleanQuery.Builder result = null;
        int length = text.length();

        while (true) {
            //截引号里的词组
            int iCurBegin = text.indexOf("\"", iPreEnd);
            // No quote remains, so the tail from iPreEnd is parsed as plain words and the scan
            // stops.
            if (iCurBegin == -1) {
                String sBContent = text.substring(iPreEnd);
                cur = getBooleanQuery(sBContent);
                if (cur == null) {
                } else {
                    // getBooleanQuery already assigned MUST or MUST_NOT to each word, so its
                    // clauses are copied with their occurs, keeping one flat clause list at the
                    // top level.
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

                    }
                }
                break;
            }

            int iCurEnd = text.indexOf("\"", iCurBegin + 1);
            // An unpaired opening quote is kept as ordinary text. The tail from iPreEnd, including
            // the quote character, is handed to the word parser, so 'x "y' gives the words x and
            // "y.
            if (iCurEnd == -1) {
                String sBContent = text.substring(iPreEnd);
                cur = getBooleanQuery(sBContent);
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

                    }
                }
                break;
            }

            //截引号外词组
            String sBContent = text.substring(iPreEnd, iCurBegin);
            // Any minus placed right before the opening quote is still the last character of this
            // segment and reaches the word parser too.
            cur = getBooleanQuery(sBContent);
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

                }
            }

            //截引号内词组
            String sPContent = text.substring(iCurBegin + 1, iCurEnd);
            // The quoted text is analysed as a single phrase on fieldname; a single token comes
            // back as a plain TermQuery instead.
            cur = getPhraseQuery(fieldname, sPContent);
            if (cur == null) {
            } else {
                boolean bSub = false;
                // Here any minus immediately before the quote negates the phrase; parseCH
                // additionally checks the character before that minus.
                if (iCurBegin > 0) {
                    if (text.charAt(iCurBegin - 1) == '-') {
                        bSub = true;
                    }
                }

                if (bSub) {
                    if (result == null) {
                        result = new BooleanQuery.Builder();
                    }
                    result.add(cur, Occur.MUST_NOT);
                } else {
                    if (result == null) {
                        result = new BooleanQuery.Builder();
                    }
                    result.add(cur, Occur.MUST);
                }
            }

            if (length == iCurEnd) {
                break;
            }
            // Scanning continues after the closing quote; once the text is exhausted, the next
            // pass takes the no-quote branch and exits.
            iPreEnd = iCurEnd + 1;
        }//while
        // Text that gives no clause, blank text included, gives null, which callers skip.
        if (result == null) {
            return null;
        }
        return result.build();
    }

    /**
     * 按中文规则解析检索项，引号内的词组再按空格切分后生成词组查询
     * @param text 检索项
     * @return Query的子类型
     * @throws IOException 
     */
    public Query parseCH(String text) throws IOException {
        // Uses the same quote scanning as parseEN. Quoted text is cut on spaces before phrase
        // building, and the minus before a quote follows a stricter rule.
        int iPreEnd = 0;
        Query cur = null;
        BooleanQuery.Builder result = null;
        int length = text.length();

        while (true) {
            //截引号里的词组
            int iCurBegin = text.indexOf("\"", iPreEnd);
            if (iCurBegin == -1) {
                String sBContent = text.substring(iPreEnd);
                cur = getBooleanQuery(sBContent);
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

                    }
                }
                break;
            }

            int iCurEnd = text.indexOf("\"", iCurBegin + 1);
            if (iCurEnd == -1) {
                String sBContent = text.substring(iPreEnd);
                cur = getBooleanQuery(sBContent);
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

                    }
                }
                break;
            }

            //截引号外词组
            String sBContent = text.substring(iPreEnd, iCurBegin);
            cur = getBooleanQuery(sBContent);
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

                }
            }

            //截引号内词组
            String sPContent = text.substring(iCurBegin + 1, iCurEnd);
            // Example "ab cd": two space-separated parts give a BooleanQuery requiring phrase ab
            // and phrase cd. Text without spaces gives one PhraseQuery or TermQuery.
            cur = getChPhraseQuery(fieldname, sPContent);
            if (cur == null) {
            } else {
                boolean bSub = false;

                // Only a minus at position 0 or preceded by a space negates the quoted text, so
                // hyphenated input like x-"y" keeps the phrase required.
                if (iCurBegin > 0) {
                    if (text.charAt(iCurBegin - 1) == '-') {
                        if (iCurBegin == 1 || text.charAt(iCurBegin - 2) == ' ') {
                            bSub = true;
                        }
                    }
                }
                if (bSub) {
                    // Under a minus, each part's query is re-added as its own MUST_NOT, so -"ab
                    // cd" drops documents containing either ab or cd. A BooleanQuery whose parts
                    // all yielded nothing has no clauses and adds nothing.
                    if (cur instanceof BooleanQuery) {
                        List<BooleanClause> bcs = ((BooleanQuery) cur).clauses();
                        for (int j = 0; j < bcs.size(); j++) {
                            if (result == null) {
                                result = new BooleanQuery.Builder();
                            }//if
                            result.add(bcs.get(j).getQuery(), Occur.MUST_NOT);
                        }//for
                    } else {
                        if (result == null) {
                            result = new BooleanQuery.Builder();
                        }//if
                        result.add(cur, Occur.MUST_NOT);

                    }//else
                } else {
                    // Unnegated parts keep their MUST occur and are flattened into the top-level
                    // list instead of staying nested.
                    if (cur instanceof BooleanQuery) {
                        List<BooleanClause> bcs = ((BooleanQuery) cur).clauses();
                        for (int j = 0; j < bcs.size(); j++) {
                            if (result == null) {
                                result = new BooleanQuery.Builder();
                            }//if
                            result.add(bcs.get(j));
                        }//for
                    } else {
                        if (result == null) {
                            result = new BooleanQuery.Builder();
                        }//if
                        result.add(cur, Occur.MUST);

                    }//else
                }
            }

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
    protected Query getBooleanQuery(String querytext)
            throws IOException {
        // Blank text gives null. Otherwise each lowercased, space-separated word is analysed by
        // getPerQuery, and words yielding no tokens are skipped.
        if (!querytext.trim().equals("")) {
            String[] kws = getKeyWord(querytext);
            int nLength = kws.length;
            if (nLength < 1) {
                return null;
            }

            BooleanQuery.Builder bq = null;
            for (int i = 0; i < nLength; i++) {
                Query query = getPerQuery(kws[i]);
                if (query == null) {
                    continue;
                }//if
                if (bq == null) {
                    bq = new BooleanQuery.Builder();
                }
                // A leading minus makes the word excluded; the minus is still part of the text
                // handed to the analyzer.
                if (kws[i].startsWith("-")) {

                    // When an excluded word analyses into several tokens, each token query becomes
                    // its own MUST_NOT. For a word analysed into tokens a and b, a document
                    // containing only a is already excluded.
                    if (query instanceof BooleanQuery) {
                        List<BooleanClause> bcs = ((BooleanQuery) query).clauses();
                        for (int j = 0; j < bcs.size(); j++) {
                            bq.add(bcs.get(j).getQuery(), Occur.MUST_NOT);
                        }//for
                    } else {
                        bq.add(query, Occur.MUST_NOT);

                    }
                } else {
                    // A positive word with several tokens is flattened to MUST clauses, so all its
                    // tokens are required, in any position and order.
                    if (query instanceof BooleanQuery) {
                        List<BooleanClause> bcs = ((BooleanQuery) query).clauses();
                        for (int j = 0; j < bcs.size(); j++) {
                            bq.add(bcs.get(j).getQuery(), Occur.MUST);
                        }//for
                    } else {
                        bq.add(query, Occur.MUST);

                    }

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
     * 对检索词分词，每个词生成词汇查询后以MUST组合
     * @param kwTerm 检索词
     * @return Query的子类实现
     * @throws IOException
     */
    protected Query getPerQuery(String kwTerm) throws IOException {

        // Blank input yields null without touching the analyzer.
        if (!kwTerm.trim().equals("")) {

            BooleanQuery.Builder bq = new BooleanQuery.Builder();

            TokenStream source = analyzer.tokenStream("", new StringReader(
                    kwTerm));
            // The TokenStream contract requires reset before the first incrementToken call.
            source.reset();

            CachingTokenFilter buffer = new CachingTokenFilter(source);
            CharTermAttribute termAtt = null;

            if (buffer.hasAttribute(CharTermAttribute.class)) {
                termAtt = buffer.getAttribute(CharTermAttribute.class);
            }

            boolean bnext;
            String text;
            int nPerCount = 0;
            Query query = null;

            while (true) {

                // An IOException while reading tokens is treated as end of input. A failing stream
                // therefore gives a shorter query or null rather than an exception.
                try {
                    bnext = buffer.incrementToken();
                } catch (IOException e) {
                    bnext = false;
                }

                if (!bnext) {
                    break;
                }

                text = termAtt.toString();
                // Empty token text is skipped and not counted.
                if (text.equals("")) {
                    continue;
                } //if
                query = getPerTermQuery(text);
                bq.add(query, Occur.MUST);
                nPerCount++;
            }
            // The analyzer reuses its token streams, and the next tokenStream call fails while
            // this one is still open, so the stream must be closed before returning.
            buffer.close();

            // The token count picks the result's shape: no tokens gives null, and one token
            // returns its query unwrapped. Several tokens are returned as a BooleanQuery of MUST
            // clauses, so tokens a and b give +a +b.
            if (nPerCount == 0) {
                return null;
            } else if (nPerCount == 1) {

                if (query == null) {
                    return null;
                }
                return query;
            } else {
                return bq.build();
            }

        } else {
            return null;
        }

    }

    /**
     * Turns one analysed token into a query on fieldname; both getPerQuery and the subclasses that
     * override this method rely on it for every word token.
     */
    protected Query getPerTermQuery(String kwTerm) {
        return new TermQuery(new Term(fieldname, kwTerm));
    }

    /**
     * Quoted text is lowercased and split on spaces by getKeyWord. One part sends the original
     * text unchanged to getPhraseQuery; more parts each become a phrase and are all required.
     * Parts yielding no tokens are skipped, so a BooleanQuery with no clauses can come back
     * instead of null.
     */
    protected Query getChPhraseQuery(String field, String querytext)
            throws IOException {
        if (querytext.trim().equals("")) {
            return null;
        }

        String[] tmps = getKeyWord(querytext);
        int length = tmps.length;//分词后的词语数目
        if (length == 1) {//这里会存在一个词
            return getPhraseQuery(field, querytext);
        }

        BooleanQuery.Builder bq = new BooleanQuery.Builder();
        for (int i = 0; i < length; i++) {
            Query query = getPhraseQuery(field, tmps[i]);
            if (query == null) {
                continue;
            }//if
            bq.add(query, Occur.MUST);
        }
        return bq.build();
    }

    /**
     * 生成查询语句（词组查询）
     * @param field      检索字段
     * @param querytext  检索内容
     * @throws IOException 分词出错时抛出
     * @return PhraseQuery或TermQuery
     */
    protected Query getPhraseQuery(String field, String querytext)
            throws IOException {

        // Each analysed token is appended at the next position, so tokens new and york give the
        // phrase "new york" in that order. One token gives a TermQuery on that term, and no tokens
        // or blank input give null.
        if (!querytext.trim().equals("")) {
            Term term = null;
            PhraseQuery.Builder pq = new PhraseQuery.Builder();
            TokenStream source = analyzer.tokenStream("", new StringReader(
                    querytext));

            source.reset();

            CachingTokenFilter buffer = new CachingTokenFilter(source);
            CharTermAttribute termAtt = null;

            if (buffer.hasAttribute(CharTermAttribute.class)) {
                termAtt = buffer.getAttribute(CharTermAttribute.class);
            }

            boolean bNext;
            String text;
            int nPerCount = 0;

            while (true) {
                try {
                    // As in getPerQuery, a read failure ends the phrase early instead of
                    // propagating.
                    bNext = buffer.incrementToken();
                } catch (IOException e) {
                    bNext = false;
                }

                if (!bNext) {
                    break;
                }

                text = termAtt.toString();
                if (text.equals("")) {
                    continue;
                } //if

                term = new Term(field, text);

                pq.add(term);
                nPerCount++;
            }
            // Closed before returning so the analyzer's reused stream can be requested again.
            buffer.close();
            if (nPerCount == 0) {
                return null;
            } else if (nPerCount == 1) {
                if (term == null) {
                    return null;
                }
                return new TermQuery(term);
            } else {
                return pq.build();
            }

        }//if
        return null;
    }

    /**
     * 去除首尾空格，null时返回空串
     * @param strWord 原词
     * @return  处理后的词
     */
    protected String notNull(String strWord) {
        // Null becomes an empty string so callers can apply string methods without a null check.
        if (strWord == null) {
            return "";
        }
        return strWord.trim();
    }

    /**
     * 获取关键字列表：转为小写，合并连续空格后按空格切分
     * @param queryWord  检索条件
     * @return  关键字
     */
    protected String[] getKeyWord(String queryWord) {
        // Lowercasing happens before splitting, so the analyzer always receives lowercased words
        // regardless of its own filters.
        String strResult = queryWord.toLowerCase();
        // One replaceAll pass only halves runs of spaces, so four spaces become two; the loop
        // repeats until no double space remains. Tabs and other whitespace are left untouched.
        while (strResult.indexOf("  ") != -1) {
            strResult = strResult.replaceAll("  ", " ");
        }//while

        strResult = strResult.trim();
        // Splitting trimmed text on single spaces yields no empty words unless the input is blank,
        // in which case it returns one empty string. The callers check for blank text before
        // calling.
        return strResult.split(" ");
    }
}
