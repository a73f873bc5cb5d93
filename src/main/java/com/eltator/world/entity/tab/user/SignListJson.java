/*
 * Holds the user's sign-in state: the current streak length, whether today is already signed, and
 * a reward table. That table is a list of SignScoreBean entries, each pairing a streak day with
 * the points it earns.
 */
package com.eltator.world.entity.tab.user;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 签到记录
 */
public class SignListJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * conDays 连续签到天数；signInFlag "true" 今天已签到
     */
    public static class DataBean {

        /**
         * The streak length is text. To find the reward for a streak, a caller matches it against
         * SignScoreBean.continuousDays, which is also text, so parse both or compare them as
         * strings.
         */
        private String conDays;
        /**
         * Test with "true".equals(getSignInFlag()), so null reads as not yet signed in today.
         */
        private String signInFlag;
        /**
         * Null if never set. Nothing here sorts the entries by day or prevents duplicate days.
         */
        private List<SignScoreBean> signScore;

        public String getConDays() {
            return conDays;
        }

        public void setConDays(String conDays) {
            this.conDays = conDays;
        }

        public String getSignInFlag() {
            return signInFlag;
        }

        public void setSignInFlag(String signInFlag) {
            this.signInFlag = signInFlag;
        }

        public List<SignScoreBean> getSignScore() {
            return signScore;
        }

        public void setSignScore(List<SignScoreBean> signScore) {
            this.signScore = signScore;
        }

        /**
         * 第 continuousDays 天签到得 score 玩点
         */
        public static class SignScoreBean {

            private String continuousDays;
            private String score;

            public String getContinuousDays() {
                return continuousDays;
            }

            public void setContinuousDays(String continuousDays) {
                this.continuousDays = continuousDays;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }
    }
}
