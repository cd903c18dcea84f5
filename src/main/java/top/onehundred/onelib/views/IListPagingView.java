/*
 * Contract for a paged list: loadData requests a page, onLoaded or onError reports its result, and
 * getAdapter builds the adapter.
 */
package top.onehundred.onelib.views;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public interface IListPagingView {
    /**
     * 请求第N页数据.
     */
    public void loadData(int page, int rows);

    /**
     * 请求成功
     */
    public void onLoaded(List list);

    /**
     * 出现异常.
     */
    public void onError(String msg);

    public RecyclerView.Adapter getAdapter(List list);

}
