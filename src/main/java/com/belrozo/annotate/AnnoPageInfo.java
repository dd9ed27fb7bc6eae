/*
 * Plain mutable record of a page's number, page count, save path, id and snapshot flag.
 */
package com.belrozo.annotate;

public class AnnoPageInfo
{
  public int mCurrentPageNum = 0;
  public int mTotalPageNum = 0;
  public String mSavePath = null;
  public int mPageId = 0;
  public boolean mbSaveSnapahot = false;

  /**
   * Other fields keep their defaults until assigned directly.
   */
  public AnnoPageInfo(int currentPageNum, int totalPageNum)
  {
    this.mCurrentPageNum = currentPageNum;
    this.mTotalPageNum = totalPageNum;
  }
}
