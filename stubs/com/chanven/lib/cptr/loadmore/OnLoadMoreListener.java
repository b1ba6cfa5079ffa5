// Stand-in for chanven CommonPullToRefresh's loadmore.OnLoadMoreListener: called when the list is scrolled to its end.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
