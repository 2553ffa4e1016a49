/*
 * Holds one report record for a student, lesson and material: a type, a version, in-box and
 * out-of-box durations, first and last in-box times, the start and end of the covered window, a
 * JSON string of detection results and the longest compute time. It is filled either through the
 * setters or through the nested Builder, whose build() copies every collected value into a new
 * instance. Nothing is validated, so fields never set stay null or 0.
 */
package com.talmeno.face.base;

public class ReportBean {
    /**
     * These are the two values that the type field's comment names; a type that is never set stays
     * 0, which matches neither constant.
     */
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_BITMAP = 2;

    private String stuId;//学生id
    private int lessonId;//课堂id
    private int materialId;//材质id
    private String id;
    private int type;//类型：TYPE_NORMAL 或 TYPE_BITMAP
    /**
     * 版本
     */
    private String version;

    /**
     * 离屏时长
     */
    private int outBoxDuration;

    /**
     * 在屏时长
     */
    private int inBoxDuration;

    /**
     * 首次在屏时间
     */
    private int firstInBoxTime;

    /**
     * 最后在屏时间
     */
    private int lastInBoxTime;

    /**
     * 记录开始时间
     */
    private long realTimeStart;

    private long realTimeEnd;//记录结束时间

    private String tempJson;//识别结果 json 字符串

    private long maxComputeTime;//最大计算耗时

    public int getFirstInBoxTime() {
        return firstInBoxTime;
    }

    public String getId() {
        return id;
    }

    public int getInBoxDuration() {
        return inBoxDuration;
    }

    public int getLastInBoxTime() {
        return lastInBoxTime;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public long getMaxComputeTime() {
        return maxComputeTime;
    }

    public int getOutBoxDuration() {
        return outBoxDuration;
    }

    public long getRealTimeEnd() {
        return realTimeEnd;
    }

    public long getRealTimeStart() {
        return realTimeStart;
    }

    public String getStuId() {
        return stuId;
    }

    public String getTempJson() {
        return tempJson;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setFirstInBoxTime(int firstInBoxTime) {
        this.firstInBoxTime = firstInBoxTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Not tied to outBoxDuration or to the realTimeStart to realTimeEnd window; the bean stores
     * whatever the caller passes.
     */
    public void setInBoxDuration(int inBoxDuration) {
        this.inBoxDuration = inBoxDuration;
    }

    public void setLastInBoxTime(int lastInBoxTime) {
        this.lastInBoxTime = lastInBoxTime;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setMaxComputeTime(long maxComputeTime) {
        this.maxComputeTime = maxComputeTime;
    }

    public void setOutBoxDuration(int outBoxDuration) {
        this.outBoxDuration = outBoxDuration;
    }

    public void setRealTimeEnd(long realTimeEnd) {
        this.realTimeEnd = realTimeEnd;
    }

    public void setRealTimeStart(long realTimeStart) {
        this.realTimeStart = realTimeStart;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    /**
     * Stored as given; this class neither builds nor parses the JSON.
     */
    public void setTempJson(String tempJson) {
        this.tempJson = tempJson;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    /**
     * Fluent builder holding the same fields as ReportBean; each with* call overwrites one field
     * and returns this builder, so calls chain and a repeated call keeps only its last value.
     */
    public static final class Builder {
        private String stuId;
        private int lessonId;
        private int materialId;
        private String id;
        private int type;
        private String version;
        private int outBoxDuration;
        private int inBoxDuration;
        private int firstInBoxTime;
        private int lastInBoxTime;
        private long realTimeStart;
        private long realTimeEnd;
        private long maxComputeTime;
        private String tempJson;

        public Builder withStuId(String stuId) {
            this.stuId = stuId;
            return this;
        }

        public Builder withLessonId(int lessonId) {
            this.lessonId = lessonId;
            return this;
        }

        public Builder withMaterialId(int materialId) {
            this.materialId = materialId;
            return this;
        }

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withType(int type) {
            this.type = type;
            return this;
        }

        public Builder withVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder withOutBoxDuration(int outBoxDuration) {
            this.outBoxDuration = outBoxDuration;
            return this;
        }

        public Builder withInBoxDuration(int inBoxDuration) {
            this.inBoxDuration = inBoxDuration;
            return this;
        }

        public Builder withFirstInBoxTime(int firstInBoxTime) {
            this.firstInBoxTime = firstInBoxTime;
            return this;
        }

        public Builder withLastInBoxTime(int lastInBoxTime) {
            this.lastInBoxTime = lastInBoxTime;
            return this;
        }

        public Builder withRealTimeStart(long realTimeStart) {
            this.realTimeStart = realTimeStart;
            return this;
        }

        public Builder withRealTimeEnd(long realTimeEnd) {
            this.realTimeEnd = realTimeEnd;
            return this;
        }

        public Builder withMaxComputeTime(long maxComputeTime) {
            this.maxComputeTime = maxComputeTime;
            return this;
        }

        public Builder withTempJson(String tempJson) {
            this.tempJson = tempJson;
            return this;
        }

        /**
         * Creates a new ReportBean on each call and copies every builder field through its setter,
         * so changes to the builder after build() do not reach beans already returned and one
         * builder can produce several reports.
         */
        public ReportBean build() {
            ReportBean reportBean = new ReportBean();
            reportBean.setStuId(stuId);
            reportBean.setLessonId(lessonId);
            reportBean.setLessonId(lessonId);
            reportBean.setMaterialId(materialId);
            reportBean.setId(id);
            reportBean.setType(type);
            reportBean.setVersion(version);
            reportBean.setOutBoxDuration(outBoxDuration);
            reportBean.setInBoxDuration(inBoxDuration);
            reportBean.setFirstInBoxTime(firstInBoxTime);
            reportBean.setLastInBoxTime(lastInBoxTime);
            reportBean.setRealTimeStart(realTimeStart);
            reportBean.setRealTimeEnd(realTimeEnd);
            reportBean.setMaxComputeTime(maxComputeTime);
            reportBean.setTempJson(tempJson);
            return reportBean;
        }
    }
}
