/*
 * A point (x, y) with its diagonal x - y cached in xySub. compareTo sorts by diagonal, then by x.
 * Points that isNext links, one step along the same diagonal such as 3-1 and 4-2, therefore sort
 * next to each other.
 */
package com.midator.highlight;

public class MatrixMatchElem implements Comparable<MatrixMatchElem> {
	private int xPos;
	private int yPos;
	private int xySub;


	public MatrixMatchElem(int xpos, int ypos) {
		xPos = xpos;
		yPos = ypos;
		xySub = xpos - ypos;
	}

	public int getxPos() {
		return xPos;
	}

	public void setxPos(int xPos) {
		this.xPos = xPos;
	}

	public int getyPos() {
		return yPos;
	}

	public void setyPos(int yPos) {
		this.yPos = yPos;
	}

	public boolean isNext(MatrixMatchElem other) {
		if (xySub == other.xySub && other.xPos-xPos==1) {
			return true;
		}
		return false;
	}
	@Override
	public int compareTo(MatrixMatchElem other){
		if(this.xySub == other.xySub){
			return this.xPos - other.xPos;
		}else{
			return this.xySub - other.xySub;
		}
	}
	@Override
	public String toString() {
		return String.format("%d-%d",xPos,yPos);
	}
}
