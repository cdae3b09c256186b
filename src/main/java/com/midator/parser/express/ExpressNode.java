/*
 * Parses text made of field=value terms, ranges and the operators '|', '*' and '-', grouped with
 * parentheses, into a Lucene query, using one node per parenthesis level. addChildNode scans
 * characters from a start index and collects each operand in a buffer until an operator or ')'
 * ends it; parseElem then turns the buffer into a term, analyzed or range query. A '(' starts a
 * child node, and the child's end index tells the parent where to resume. Each node keeps parallel
 * lists, subquerys and occurs, that getQuery joins. It also keeps searchvalues, the values not
 * excluded by '-', which getSearchValue joins for highlighting.
 */
package com.midator.parser.express;

import com.midator.queryparser.DXQueryParser;
import com.midator.util.SrtingJFChar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;

public class ExpressNode {
		
	private static final Hashtable<Character, BooleanClause.Occur> operators =new Hashtable<Character, BooleanClause.Occur>();
	private List<Query> subquerys;
	private List<BooleanClause.Occur> occurs;
	private List<String> searchvalues;
	private int end;
	private Hashtable<String,String> fields;
	private Analyzer analyzer;
	/**
	 * Set by getQuery when this node's only query is negated, so the parent excludes the whole
	 * group; "-T=a" leaves one subquery and occurs [MUST_NOT].
	 */
	boolean bsub=false;
	
	/**
	 * Nesting depth; addChildNode stops descending once this passes 7.
	 */
	private int layer=0;

	static{
		operators.put('|', BooleanClause.Occur.SHOULD);
		operators.put('*', BooleanClause.Occur.MUST);
		operators.put('-', BooleanClause.Occur.MUST_NOT);
	}
	
	public ExpressNode(Hashtable<String,String> fields,Analyzer analyzer){
		subquerys = new ArrayList<Query>();
		occurs = new ArrayList<BooleanClause.Occur>();
		searchvalues = new ArrayList<String>();
		this.fields=fields;
		this.analyzer=analyzer;
	}

	// 语法树
	public Query getQuery(){
		try{
		// One subquery is returned alone, with no BooleanQuery. With several, subquerys[i] is
		// paired with occurs[i]; any exception while building is caught and null is returned.
		if(subquerys.size()==0){
			return null;
		}else if(subquerys.size()==1){

			if(occurs.size()==1&&occurs.get(0)==BooleanClause.Occur.MUST_NOT)
				bsub=true;
			
			return subquerys.get(0);
		}else{
			BooleanQuery.Builder bq=new BooleanQuery.Builder();
			for(int i=0;i<subquerys.size();i++){
				bq.add(subquerys.get(i), occurs.get(i));
			}
			return bq.build();
		}}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
		
	// 解析子表达式，解析到的字符位置记录在end中
	public void addChildNode(char[] carray,int istart,int length) throws IOException{
		// Past depth 7 the node parses nothing and sets end one character past its start, so the
		// parent resumes there and gets a null query for the group.
		if(getLayer()>7){
			end=istart+1;
			return;
		}
		
		StringBuilder sb=new StringBuilder();
		BooleanClause.Occur occur =null;
		//1: = 2:> 3:<
		int itag=0;
		int i=istart;	
		while(i<length){
			char c=carray[i++];
			switch(c){
			case '=':
				itag=1;
				sb.append(c);
				break;
				case '>':
					itag=2;
					sb.append(c);
					break;
				case '<':
					itag=3;
					sb.append(c);
					break;
				case '(':
					ExpressNode childnode=new ExpressNode(fields,analyzer);
					childnode.setLayer(getLayer()+1);
					// The child starts right after '(' and reports an end just past its matching
					// ')'.
					childnode.addChildNode(carray, i, length);

					i=childnode.getEnd();
					Query query=childnode.getQuery();
					if(query!=null){
						// A negated child replaces the operator recorded before it with MUST_NOT.
						if(childnode.bsub){
							if(occurs.size()>0)
								occurs.remove(occurs.size()-1);
							occurs.add(BooleanClause.Occur.MUST_NOT);
						}else{
							// The child's values are kept for highlighting unless the operator
							// before the group is '-'.
							if(occurs.size()>0){
								if(occurs.get(occurs.size()-1)!=BooleanClause.Occur.MUST_NOT){
									searchvalues.add(childnode.getSearchValue());
								}
							}else{
								searchvalues.add(childnode.getSearchValue());
							}
						}

						subquerys.add(query);
					}
					break;
				case '|':
				case '-':
				case '*':
					query=parseElem(sb,itag);
					itag=0;
					if(query!=null)
						subquerys.add(query);
					// An operand that gives no query drops the occur recorded for it, so occurs
					// stays in line with subquerys.
					else if(occurs.size()>subquerys.size())
						occurs.remove(occurs.size()-1);
					sb=new StringBuilder();
					occur = operators.get(c);
					// The first operator also records an occur for the first operand. "A|B" gives
					// SHOULD, SHOULD, while "A-B" gives MUST, MUST_NOT, so A is still required.
					if(occurs.size()==0&&subquerys.size()==1){
						if(occur==BooleanClause.Occur.MUST_NOT){
							occurs.add(BooleanClause.Occur.MUST);
							occurs.add(BooleanClause.Occur.MUST_NOT);
						}
						else{
							occurs.add(occur);
							occurs.add(occur);
						}
					}else
					occurs.add(occur);						
					break;				
				case ')':
					// The node ends at ')', and end points past it so that the parent continues
					// after the group.
					query=parseElem(sb,itag);
					itag=0;
					if(query!=null)
						subquerys.add(query);
					end=i;
					return;
				default:
					sb.append(c);
					break;
			}
			
		}
		// The text ran out with no ')' (the root level), so the trailing operand is parsed here.
		end=i;
		
		Query query=parseElem(sb,itag);
		if(query!=null)
		  subquerys.add(query);
	}
	
	/**
	 * Returns null for an unknown field, a buffer with no comparison sign, or an ISBN left empty
	 * after stripping.
	 */
	private Query parseElem(StringBuilder sbterm,int itag) throws IOException{
		String value;
		switch(itag){
		case 1:
			
			//如果有等于符号
			int iFlag=sbterm.indexOf("=");//找到第一次出现=的索引

			String field=sbterm.substring(0,iFlag).trim().toUpperCase();// 字段
			String fieldname=fields.get(field);
			
			value=sbterm.substring(iFlag+1);// 关键词

			if(fieldname!=null){
				// The raw value is recorded for highlighting before any ISBN trimming or
				// conversion, unless the preceding operator is '-'.
				if(occurs.size()>0){
				if(occurs.get(occurs.size()-1)!=BooleanClause.Occur.MUST_NOT){
					searchvalues.add(value);
				}}else{
					searchvalues.add(value);
				}
				// The field is already upper-cased, so this matches "BN", which becomes an exact
				// term on the trimmed ISBN. Other fields go through SrtingJFChar.FtToJt and
				// DXQueryParser.parseWords with the analyzer.
				if("bn".equalsIgnoreCase(field)){
					value=getSearchISBN(value);//取9位
					if(!"".equals(value)){
						Term term = new Term(fieldname,value);
					    return new TermQuery(term);
					}else{
						return null;
					}					
				}else{
					value=SrtingJFChar.FtToJt(value);//	转成简体
					return DXQueryParser.parseWords(fieldname, value, analyzer);
				}
			}
			break;
			case 2:
				TermRangeQuery rq=null;
				
				// "Y>2014" splits into two parts and sets a lower bound of 2014 with no upper
				// bound. "2020>Y>2014" uses the outer parts, with 2014 as the lower bound and 2020
				// as the upper. Both bounds are inclusive and compared as strings.
				String[] tmps=sbterm.toString().split(">");
				if(tmps.length==2){
					field=tmps[0].trim().toUpperCase();
					if(isRangeField(field)){
						fieldname=fields.get(field);
						value=tmps[1].trim();//	最小值
						
						if(fieldname!=null){
							rq = TermRangeQuery.newStringRange(fieldname, value, null, true, true);
						}
					}
				}else if(tmps.length==3){
					field=tmps[1].trim().toUpperCase();
					if(isRangeField(field)){
						fieldname=fields.get(field);
						if(fieldname!=null){
							rq = TermRangeQuery.newStringRange(fieldname, tmps[2].trim(), tmps[0].trim(), true, true);
						}
					}
				}
				return rq;
				case 3:
					rq=null;
					// "Y<2020" sets only an upper bound, while "2014<Y<2020" runs from 2014 to
					// 2020, both ends inclusive.
					tmps=sbterm.toString().split("<");
					if(tmps.length==2){
						field=tmps[0].trim().toUpperCase();
						if(isRangeField(field)){
							fieldname=fields.get(field);
							value=tmps[1].trim();//	最大值
							if(fieldname!=null){
								rq = TermRangeQuery.newStringRange(fieldname, null, value, true, true);
							}
						}
					}else if(tmps.length==3){
						field=tmps[1].trim().toUpperCase();
						if(isRangeField(field)){
							fieldname=fields.get(field);
							if(fieldname!=null){
								rq = TermRangeQuery.newStringRange(fieldname, tmps[0].trim(), tmps[2].trim(), true, true);
							}
						}
					}
					return rq;
		}
		return null;	
		
	}
	/**
	 * Only the keys D and Y accept range syntax; any other key gives a null query.
	 */
	private boolean isRangeField(String field){
		if(field.equalsIgnoreCase("d")||field.equalsIgnoreCase("y")){
			return true;
		}
		return false;
	}
	/**
	 * Joins the values with single spaces, or returns "" when there are none.
	 */
	public String getSearchValue(){
		
		if(searchvalues.size()>0){
			StringBuilder sb=new StringBuilder();
			sb.append(searchvalues.get(0));
			for(int i=1;i<searchvalues.size();i++){
				sb.append(" ");
				sb.append(searchvalues.get(i));
			}
			return sb.toString();
		}else
			return "";
	}

	public int getEnd() {
		return end;
	}

	
	public void setEnd(int end) {
		this.end = end;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}
	// 去掉分隔符，ISBN取9位
	private String getSearchISBN(String isbn){
		// Strips '-', '·' and '.', then trims both ISBN forms to the same 9 characters.
		// "9787111213826" (13 long, starting 9787) keeps indexes 3 to 11, giving "711121382", and
		// "7111213826" keeps its first 9, giving the same string. Any other value is returned
		// stripped only.
		isbn=isbn.replaceAll("-", "");
		isbn=isbn.replaceAll("·", "");
		isbn=isbn.replaceAll("\\.", "");
		if(isbn.length()==13&&isbn.startsWith("9787")){
			return isbn.substring(3,12);
		}else if(isbn.length()==10&&isbn.startsWith("7")){
			return isbn.substring(0,9);
		}
		return isbn;
	}
	
	/**
	 * Demo that maps field keys, parses an OR group combined with a year lower bound, and prints
	 * the query and the highlight text.
	 */
	public static void main(String[] args) throws IOException {
		Expression expression=new ChannelExpress("T-301;A-C110;K-306;N-307;R-312;Y-304;C-mulu",new MMAnalyzer()).getInstance();		
		expression.parse("(T=Esfdf | T=a)*(Y>2014)");
		System.out.print(expression.getQuery());
		System.out.println(expression.getHighlightext());
	}
	
}
