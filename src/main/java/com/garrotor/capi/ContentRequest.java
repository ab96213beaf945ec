package com.garrotor.capi;

/**
 * Content item request that is passed to content api
 */
public class ContentRequest {

    private DisplayBlock displayBlock;
    /**
     * Defaults to true. When a network request fails, GetContentTask then returns cached items if
     * there are any.
     */
    private boolean allowOffline = true;
    /**
     * Defaults to 20 items and page 0. GetContentTask sends each value only when it is 0 or more,
     * so a negative value leaves that parameter out.
     */
    private int itemCount = 20, pageNum = 0;

    public ContentRequest(DisplayBlock displayBlock) {
        this.displayBlock = displayBlock;
    }

    public ContentRequest(DisplayBlock displayBlock, int itemCount, int pageNum) {
        this.displayBlock = displayBlock;
        this.itemCount = itemCount;
        this.pageNum = pageNum;
    }

    /**
     * Display block object
     */
    public DisplayBlock getDisplayBlock() {
        return displayBlock;
    }

    /**
     * Is request allowed to get data from cache.
     */
    public boolean isAllowOffline() {
        return allowOffline;
    }

    /**
     * Specify if request allowed to get data from cache.
     *
     * @param allowOffline <code>true</code> if it might be not up-to-date
     */
    public void setAllowOffline(boolean allowOffline) {
        this.allowOffline = allowOffline;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
