/*
 * Finds and ranks keyword hits page by page in a text split by Pages. The constructor converts the
 * key to simplified characters, splits it with QWSearchText.getHLList and builds one DXHitPos
 * matcher; each hit method passes page text to its getHitPage. The page-range methods and
 * getTopPages all draw from the one Pages object through next(), while getBluePos() and getHitPage
 * look only at the page from getNOMuciPage.
 */
package com.midator.highlight;

import com.midator.queryparser.QWSearchText;
import com.midator.util.RegExText;
import com.midator.util.SrtingJFChar;
import com.midator.util.StringUtils;

import java.io.IOException;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;

/*
 * Highlighter实现蓝字算法和乱序检索
 * 构造函数用检索词key和要处理的文本text作为输入
 * getBluePos() 返回第一处蓝字
 * getBluePos(int ibeginpage, int iendpage) ibeginpage 起始页;iendpage 结束页 如果都是 0 全部处理
 *               返回 HITPage 数组, 包含命中text总个数，页号等
 * getSSPages(int ibeginpage, int iendpage)
 *               ibeginpage 起始页;iendpage 结束页 如果都是 0 全部处理
 *               返回 HITPage 数组, 包含命中text总个数，页号等
 * 
 * 乱序检索的定义如下
 * 1、如果只有一个检索词，那么返回含有检索词的 toppages 页。
 * 2、如果有多个检索词，依次寻找包含所有检索词的page（如果取toppages超过n页，不必寻找所有的），满足
 *    要求数的toppages包含的检索词的个数，取这些包含检索词的page。
 *    如果包含所有检索词的page不满足要求的toppage，那么搜寻 n - h个不是所有检索词的page，取那些page
 *    包含检索词最多的。
 *
 */

public class DXHighlighter {
	private Pages pages = null;
	private int  nTermCount;
	private DXHitPos hitpos;
	/**
	 * Set for texts over 80000 characters; getTopPages then stops after the first page with hits.
	 */
	private boolean bCut = false;
	public DXHighlighter( String key, String text,Analyzer analyzer,String qwpos ) throws IOException {
		if ( text.length() > 80000 ){
			bCut = true;
		}
		pages = new Pages(text,qwpos);
		// 繁体字转换成简体字
		key = SrtingJFChar.FtToJt(key);
		
		Vector<String> keywords = QWSearchText.getHLList(key);
		// getTopPages treats a page whose getnHitTerm equals this count as containing every
		// keyword.
		nTermCount = keywords.size();
		hitpos = new DXHitPos ( keywords,analyzer);
	}
	public int getPageFirst(){
		return pages.getPageFirst();
	}
	
	public HitPage [] getBluePos(int ibeginpage,  int iendpage) throws IOException{
		
		Vector<HitPage> rlist = new Vector<HitPage>();	
		Page page = null;
		HitPage hp;
		int offset;
		// Zero for both bounds means every page; otherwise pages run from ibeginpage and the loop
		// stops at the first page past iendpage.
		if ( ibeginpage == 0 && iendpage ==0 )
			iendpage = Integer.MAX_VALUE;
		while ( (page = pages.next()) != null ){
			int iCurPage = page.pagenum;
			if ( iCurPage < ibeginpage )
				continue;
			if ( iCurPage > iendpage )
				break;
			// An exception on one page drops only that page from the result.
			try {
				String text = page.text;			
				hp = hitpos.getHitPage( text );
			
				if ( hp.getHitCount() != 0 ) {
					hp.setIpage( iCurPage );
					offset = page.beginpos;
					if ( offset > 0 )
						hp.AddOffset( offset );
					
					rlist.add(hp);
				}
			} catch (Exception e) {
				
			}			
		}
		
		return rlist.toArray( new HitPage[0] );
	}
	public HitPage [] getSSPages(int ibeginpage,  int iendpage) throws IOException{
		
		Vector<HitPage> rlist = new Vector<HitPage>();	
		Page page = null;
		HitPage hp;
		int offset;
		if ( ibeginpage == 0 && iendpage ==0 ){
			iendpage = Integer.MAX_VALUE;
		}

		while ( (page = pages.next()) != null ){
			int iCurPage = page.pagenum;
			if ( iCurPage < ibeginpage ){
				continue;
			}
			if ( iCurPage > iendpage ){
				break;
			}
			try {
				String text = page.text;							
				hp = hitpos.getHitPage( text );
				
				if ( hp.getHitCount() != 0 ) {
					hp.setIpage( iCurPage );
					// Unlike getBluePos, the raw page text is attached as the fragment.
					hp.setSTextFragment( text );
					offset = page.beginpos;
					if ( offset > 0 )
						hp.AddOffset( offset );
					rlist.add(hp);
				}
			} catch (Exception e) {
				
			}
			
		}
		
		return rlist.toArray( new HitPage[0] );
	}	
	public HitPage getBluePos() throws IOException{
		// Returns null when this single page has no hit.
		Page page = pages.getNOMuciPage();
		String text = page.text;	
		HitPage hp = hitpos.getHitPage( text );

		if ( hp.getHitCount() != 0 ) {
			hp.setIpage( page.pagenum );
			return hp;
		}
		return null;				
	}
	
	public HitPage getHitPage() throws IOException{
		Page page = pages.getNOMuciPage();
		String text = page.text;
		// Matching runs on the HTML-encoded, RegExText-processed text, which is also stored as the
		// fragment; the HitPage is returned even with no hits.
		text = StringUtils.htmlEncode(text);
		text = RegExText.getExFullStr(text);
		HitPage hp = hitpos.getHitPage( text );
		hp.setIpage( page.pagenum );
		hp.setSTextFragment( text );

		return hp;				
	}
	public HitPage [] getTopPages(int n) throws IOException{
		
		Page page = null;
		String text = new String();
		Vector<HitPage> toppages = new Vector<HitPage>();
		// With one keyword, the first n pages with hits come back in page order; iCur starts at 1,
		// so it passes n after the n-th page.
		if ( nTermCount == 1 ){ // 只有一个检索词
			int iCur = 1;
			while ( (page = pages.next()) != null  ){
				text = page.text;
				text = StringUtils.htmlEncode(text);
				text = RegExText.getExFullStr(text);
				
				try {
					HitPage hp = hitpos.getHitPage( text );
					if ( hp.getHitCount() == 0 )
						continue;
					hp.setIpage( page.pagenum );
					hp.setSTextFragment( text );
					toppages.add(hp);
					iCur ++;
					if (iCur > n || bCut ){
						break;
					}
				} catch (Exception e) {
					
				}			
				
			}
			
			return toppages.toArray( new HitPage[0] );
		}
		// 有多个检索词
		Vector<HitPage> temppages = new Vector<HitPage>();
		HitPage curHp;
		int nTempPages;
		int iCur = 1;
		// Pages with every keyword are kept until n of them return early; pages with only some
		// keywords wait in temppages with their text.
		while ( (page = pages.next()) != null  ){
			text = page.text;
			text = StringUtils.htmlEncode(text);
			text = RegExText.getExFullStr(text);
			try {
				HitPage hp = hitpos.getHitPage( text );
				if ( hp.getHitCount() != 0 ){
					hp.setIpage( page.pagenum );
					if ( hp.getnHitTerm() == nTermCount ){
						hp.setSTextFragment( text );
						toppages.add(hp);
						iCur ++;
						if (iCur > n){	
							return toppages.toArray( new HitPage[0] );	
						}						
					}else{	
						hp.setText( text );
						temppages.add(hp);
					}
					if ( bCut ) {
						break;
					}
				}
			} catch (Exception e) {
				
			}
						
		}		
			
		// 如果没有达到要求的 n 页，那么从 temppages 页中补充
		int nNeedPage = n - iCur + 1 ;
		// iCur is one past the full-match count, so n = 5 with 2 full pages needs 5 - 3 + 1 = 3
		// more; reaching here means iCur <= n, so at least 1.
		nTempPages = temppages.size();
		// If the partial pages fit, all of them are appended in page order.
		if ( nTempPages <= nNeedPage ){
			for ( int i = 0; i < nTempPages; i ++){
				toppages.add(  temppages.get(i)  );
			}
		}else if ( iCur > 1){
			// 选高命中
			HitPage [] hNeedPages = new HitPage [ nNeedPage ];
			// Insertion sort places the first nNeedPage partial pages, moving a page ahead while
			// compare with the previous one is true; later pages enter only if they beat the last
			// slot, so the array keeps the best nNeedPage.
			hNeedPages[0]= temppages.get(0);
			int j;
			for ( int i = 1 ; i < nNeedPage; i ++){
				curHp = temppages.get(i);
				for ( j = i; j > 0; j -- ){
					if ( !curHp.compare( hNeedPages[j-1] ))
						break;
					hNeedPages[j] = hNeedPages[j-1];		
				}
				hNeedPages[j] = curHp;
			}
			for ( int i =nNeedPage; i <nTempPages ; i ++ ){
				curHp= temppages.get(i);
				
				if ( curHp.compare( hNeedPages[nNeedPage-1])){
					// 交换插入
					for ( j = nNeedPage - 1; j > 0; j -- ){
						if ( !curHp.compare( hNeedPages[j-1] ))
							break;
						hNeedPages[j] = hNeedPages[j-1];						
					}
					hNeedPages[j] = curHp;					
				}				
			}	
			for ( int i = 0; i < nNeedPage; i ++ ){
				toppages.add(  hNeedPages[i]  );
			}
		}else{	// 按照匹配的关键词整理 page
			// No page held every keyword: sort all partial pages, then greedily take those that
			// add a keyword not yet covered.
			int iCurByteTerm = 0x00;
		
			HitPage [] hNeedPages = new HitPage [ nTempPages ];
			hNeedPages[0]= temppages.get(0);
			try {
				int j;
				for ( int i = 1 ; i < nTempPages; i ++){
					curHp = temppages.get(i);
					for ( j = i; j > 0; j -- ){
						if ( !curHp.compare( hNeedPages[j-1] ))
							break;
						hNeedPages[j] = hNeedPages[j-1];		
					}
					hNeedPages[j] = curHp;
				}	
				int iCurN, iCurT;
				int iCurTermByte;
				int iTemp;
				iCurN = iCurT = 0;
				// Reused to hold sorted pages that added no new keyword.
				temppages.clear();
				while ( iCurN < n && iCurT <nTempPages ){
					curHp = hNeedPages[ iCurT ++ ];
					iCurTermByte = curHp.getIHitByte();
									
					// & binds before ^, so this gives the page's hit bits not yet in iCurByteTerm:
					// covered 011 and page 110 give 010 ^ 110 = 100, a new keyword, so the page is
					// taken.
					iTemp = iCurByteTerm&iCurTermByte^iCurTermByte;
					if (iTemp > 0 ){
						toppages.add( curHp );
						iCurN ++;
						iCurByteTerm |= iCurTermByte ;
					}else{
						temppages.add( curHp );
					}
				}
				iCurT = 0;
				// Remaining slots up to n are filled from the deferred pages in sorted order; if
				// they run out, the catch absorbs the exception from get and the list stays as
				// built.
				while ( iCurN ++ < n ){
					curHp = temppages.get(iCurT++);
					toppages.add(curHp );
				}				
			} catch (Exception e) {
				
			}
			
		}

		return toppages.toArray( new HitPage[0] );
	}
	
}
