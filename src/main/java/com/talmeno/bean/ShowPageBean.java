package com.talmeno.bean;

/** The document page the room shows: its file and page, and whether it is a media file. */
public class ShowPageBean {
    private Filedata filedata = new Filedata();
    private boolean isMedia;

    public Filedata getFiledata() {
        return filedata;
    }

    public void setFiledata(Filedata filedata) {
        this.filedata = filedata;
    }

    public boolean isMedia() {
        return isMedia;
    }

    public void setMedia(boolean media) {
        isMedia = media;
    }

    public static class Filedata {
        /** "0" is the plain whiteboard. */
        private String fileid = "0";
        private int currpage = 1;

        public String getFileid() {
            return fileid;
        }

        public void setFileid(String fileid) {
            this.fileid = fileid;
        }

        public int getCurrpage() {
            return currpage;
        }

        public void setCurrpage(int currpage) {
            this.currpage = currpage;
        }
    }
}
