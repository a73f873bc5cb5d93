/*
 * Holds one account summary on top of what BaseJson carries: a DataBean with growth value, amount,
 * coins and score, each kept as a String with plain accessors and no conversion.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

public class UserAccountJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * All four balances are text. Parse them before doing arithmetic, and expect null when a
         * value was never set, or NumberFormatException on text that is not a number.
         */
        private String growthValue;
        private String userAmount;
        private String userCoins;
        private String userScore;

        public String getUserCoins() {
            return userCoins;
        }

        public void setUserCoins(String userCoins) {
            this.userCoins = userCoins;
        }

        public String getUserAmount() {
            return userAmount;
        }

        public void setUserAmount(String userAmount) {
            this.userAmount = userAmount;
        }

        public String getUserScore() {
            return userScore;
        }

        public void setUserScore(String userScore) {
            this.userScore = userScore;
        }

        public String getGrowthValue() {
            return growthValue;
        }

        public void setGrowthValue(String growthValue) {
            this.growthValue = growthValue;
        }
    }
}
