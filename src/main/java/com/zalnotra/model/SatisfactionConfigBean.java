package com.zalnotra.model;

import java.io.Serializable;
import java.util.List;

/**
 * The labels a rating can tick; each label's id is what StarRecordBean sends back.
 */
public class SatisfactionConfigBean implements Serializable {

    private List<SatisfactionItem> satisfactionConfig;

    public List<SatisfactionItem> getSatisfactionConfig() {
        return satisfactionConfig;
    }

    public void setSatisfactionConfig(List<SatisfactionItem> satisfactionConfig) {
        this.satisfactionConfig = satisfactionConfig;
    }

    public static class SatisfactionItem implements Serializable {

        private int id;
        private String content;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
