/*
 * Envelope whose data is a paged ListBean: page counters, the items, an income summary and an
 * auto_play flag.
 */
package com.dravovia.dravovia.http.model;

import com.dravovia.dravovia.bean.IncomeBean;

import java.util.List;

/**
 *    desc   : Http 列表结果类
 */
public class HttpListData<T> extends HttpData<HttpListData.ListBean<T>> {

    public static class ListBean<T> {

        /** 总条目数 */
        private int totalNumber;
        /** 当前页 */
        private int pageIndex;
        /** 分页大小 */
        private int pageSize;
        /** 数据 */
        private List<T> list;
        /** 总收益 */
        private IncomeBean count_data;

        private boolean auto_play;

        public boolean isAutoPlay() {
            return auto_play;
        }

        public boolean isLastPage() {
            // It is the last page once pageIndex reaches ceil(totalNumber / pageSize). For
            // example, 45 items at 20 per page gives 3, so page 3 is last and page 2 is not. With
            // pageSize 0 the division yields Infinity or NaN, and the result is always false.
            return Math.ceil((float) totalNumber / pageSize) <= pageIndex;
        }

        public IncomeBean getCountData() {
            return count_data;
        }

        public List<T> getList() {
            return list;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalNumber() {
            return totalNumber;
        }
    }
}
