/*
 * Carries one sampled-image record: student, lesson and material ids, an image URL, a real-time
 * stamp, an in-box status, a record id and a version. Values can be set one by one through the
 * setters or collected in the nested Builder, whose build() copies them into a new instance. No
 * field is checked, so nulls and zeros pass through unchanged.
 */
package com.talmeno.face.base;

public class BitmapBean {

    private String stuId;
    private int lessonId;
    private int materialId;
    private String imgUrl;
    private int imgRealTime;
    private String id;
    private int inBoxStatus;
    private String version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImgRealTime() {
        return imgRealTime;
    }

    public void setImgRealTime(int imgRealTime) {
        this.imgRealTime = imgRealTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getInBoxStatus() {
        return inBoxStatus;
    }

    public void setInBoxStatus(int inBoxStatus) {
        this.inBoxStatus = inBoxStatus;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    /**
     * Mutable fluent builder in which each with* call overwrites its field and returns the same
     * builder, so calls chain. Fields never set stay at Java defaults, null for the strings and 0
     * for the ints, and are copied into the bean that way.
     */
    public static final class Builder {
        private String id;
        private int imgRealTime;
        private String imgUrl;
        private int inBoxStatus;
        private int lessonId;
        private int materialId;
        private String stuId;
        private String version;

        /**
         * Returns a new empty builder, so a chain can start as aBitmapBean().withStuId(s).build().
         */
        public static Builder aBitmapBean() {
            return new Builder();
        }

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withImgRealTime(int imgRealTime) {
            this.imgRealTime = imgRealTime;
            return this;
        }

        public Builder withImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder withInBoxStatus(int inBoxStatus) {
            this.inBoxStatus = inBoxStatus;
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

        public Builder withStuId(String stuId) {
            this.stuId = stuId;
            return this;
        }
        public Builder withVersion(String version) {
            this.version = version;
            return this;
        }

        /**
         * Creates a new BitmapBean on each call and copies every builder field through its setter,
         * so one builder can produce several independent beans and later with* calls do not change
         * beans already built.
         */
        public BitmapBean build() {
            BitmapBean bitmapBean = new BitmapBean();
            bitmapBean.setId(id);
            bitmapBean.setStuId(stuId);
            bitmapBean.setLessonId(lessonId);
            bitmapBean.setMaterialId(materialId);
            bitmapBean.setImgUrl(imgUrl);
            bitmapBean.setImgRealTime(imgRealTime);
            bitmapBean.setInBoxStatus(inBoxStatus);
            bitmapBean.setVersion(version);
            return bitmapBean;
        }
    }
}
