/*
 * One task entry with reward, progress counters and quotas; its Extra supplies time and word
 * quotas with fallbacks.
 */
package com.teldalin.phoenix.network.model.task;

import java.util.List;

public class TaskItemInfo {
    public String ruleId;
    public String title;
    public String displayDescription;
    public int reward;
    public List<String> subTitle;
    public int todayNum;
    public long remainTime;
    public Extra extParam;
    public int continuousDays;
    public int quotaCount;
    public String quotaUnit;

    public static class Extra {
        private int timeQuota;
        private int wordQuota;

        // 未下发时使用默认值
        public int getTimeQuota() {
            // Zero, which is also the value when nothing was sent, is replaced: 0 gives 30, while
            // 45 stays 45. The word quota falls back to 80 in the same way.
            return timeQuota == 0 ? 30 : timeQuota;
        }

        public int getWordQuota() {
            return wordQuota == 0 ? 80 : wordQuota;
        }
    }
}
