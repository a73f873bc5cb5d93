/*
 * Models the winners list: data wraps one list whose entries pair an account string with the name
 * of the award it won. It has the same shape as MyAwardsJson, but each entry carries only these
 * two fields.
 */
package com.eltator.world.entity.tab.luck_draw;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 中奖名单
 */
public class WinningRecordJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * Stored exactly as received; nothing here shortens or formats it for display.
             */
            private String account;
            private String awardName;

            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public String getAwardName() {
                return awardName;
            }

            public void setAwardName(String awardName) {
                this.awardName = awardName;
            }
        }
    }
}
