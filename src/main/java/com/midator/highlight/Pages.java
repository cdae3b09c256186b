package com.midator.highlight;

import java.io.UnsupportedEncodingException;

public class Pages {
	private byte[] btext;
	private String qwpos = new String();
	private int iCurQWPos = 0, iCurTextPos = 0;
	private int iBeginPos = 0;
	private int iPageFirst = -1;
	/** The charset of btext and of the qwpos byte offsets. */
	private String ecode = "GBK";

	public Pages(String text, String qwpos) {
		try {
			btext = text.getBytes(ecode);
		} catch (Exception e) {
		}
		this.qwpos = qwpos;
		int itemp;
		if ((itemp = qwpos.indexOf(":")) != -1) {
			iBeginPos = Integer.parseInt(qwpos.substring(0, itemp));
			iCurQWPos = itemp + 1;
			int iTempDiv;
			if ((iTempDiv = qwpos.indexOf("\u001F", iCurQWPos)) != -1) {
				iPageFirst = Integer.parseInt(qwpos.substring(iCurQWPos,
						iTempDiv).trim());
			}
		} else {
			iCurQWPos = -1;
		}
	}

	public Pages(String text, String qwpos, String ecode) {
		try {
			btext = text.getBytes(ecode);
			this.ecode = ecode;
		} catch (Exception e) {
		}
		this.qwpos = qwpos;
		int itemp;
		if ((itemp = qwpos.indexOf(":")) != -1) {
			iBeginPos = Integer.parseInt(qwpos.substring(0, itemp));
			iCurQWPos = itemp + 1;
			int iTempDiv;
			if ((iTempDiv = qwpos.indexOf("\u001F", iCurQWPos)) != -1) {
				iPageFirst = Integer.parseInt(qwpos.substring(iCurQWPos,
						iTempDiv).trim());
			}
		} else {
			iCurQWPos = -1;
		}
	}

	/**
	 * Returns the whole text as one page, so qwpos must here be a bare page number.
	 */
	public Page getNOMuciPage() throws UnsupportedEncodingException {
		Page page = new Page();

		page.beginpos = 0;
		page.pagenum = Integer.parseInt(qwpos);
		page.text = new String(btext, 0, btext.length, ecode);

		return page;
	}

	int getPageFirst() {
		return iPageFirst;
	}

	public Page next() throws UnsupportedEncodingException {
		if (iCurQWPos == -1) {
			return null;
		}
		if (iCurQWPos >= btext.length) {
			return null;
		}
		int iTempDiv;
		if ((iTempDiv = qwpos.indexOf("\u001F", iCurQWPos)) == -1) {
			return null;
		}

		Page page = new Page();
		page.pagenum = Integer.parseInt(qwpos.substring(iCurQWPos, iTempDiv)
				.trim());
		page.beginpos = iBeginPos;
		int iTempEnd;
		iTempEnd = qwpos.indexOf("-", iCurQWPos);
		int iTextEndPos;
		if (iTempEnd == -1) {
			iTextEndPos = btext.length;
			iCurQWPos = -1;
		} else {
			iTextEndPos = Integer.parseInt(qwpos.substring(iTempDiv + 1, iTempEnd).trim());
			iCurQWPos = iTempEnd + 1;
		}
		if (iTextEndPos > btext.length) {
			iTextEndPos = btext.length;
		}
		page.text = new String(btext, iCurTextPos, iTextEndPos
				- iCurTextPos, ecode);
		iCurTextPos = iTextEndPos;

		iBeginPos = 0;
		return page;
	}

}
