/*
 * Models one lesson as a list of MaterialBean entries plus data about a single zip package of the
 * whole lesson, such as its id, size, URL, CRC and file count. getAllFlies merges every material's
 * file list into one cached list and drops entries whose parseUrl repeats, while getMaterialBean
 * finds a material by id and backs getRoomUrl and getJsonFlieBean. The merged list holds the same
 * FileBean objects as the materials' lists, so a download state set through one is seen through
 * the other.
 */
package com.zalnotra.model;

import com.zenvomex.corelib.util.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一节课的详细内容
 */
public class LessonBean implements Serializable {
  
    /**
     * 课程ID
     */
    private String lessonId;
  
    /**
     * 下载进度
     */
    private float downloadProgress = 0;

    private String slowTips;
    
    /**
     * 时间戳
     */
    private long time;
    
    /**
     * 用户提示
     */
    private List<String> tips;
    
    /**
     * 多场景和回放信息
     */
    private List<MaterialBean> materialList;
    
    /**
     * 全部课程压缩包Id
     */
    private String zipId;
    
    /**
     * 全部课程包的大小
     */
    private long zipSize;
    
    /**
     * 全部课程包的下载地址
     */
    private String zipUrl;
    
    /**
     * 全部课程包的crc值
     */
    private String zipCrc;
    
    /**
     * 全部课程包内文件的数量
     */
    private int zipFileNum;
    
    /**
     * 所有需要下载的文件实体集合
     */
    private List<FileBean> allFlieList;
    
    /**
     * 去掉列表中重复的元素（即ParseUrl相同的）
     * @param list 文件列表
     */
    private void removeDuplicate(List<FileBean> list) {
        // Keeps the first entry for each parseUrl; after a removal j is stepped back because later
        // entries shift left by one. Example with URLs [A, B, A, A]: i=0 removes index 2, then
        // index 2 again, leaving [A, B]. Runs in quadratic time over the list.
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (list.get(i).getParseUrl().equals(list.get(j).getParseUrl())) {
                    list.remove(j);
                    j--;
                }
            }
        }
    }
    
    /**
     * 集合全部流
     *
     * @return 全部流列表
     */
    public List<FileBean> getAllFlies() {
        // Creating the list here means this method never returns null, even with no materials.
        if (allFlieList == null) {
            allFlieList = new ArrayList<>();
        }
        if (StringUtils2.isEmptyList(materialList)) {
            return allFlieList;
        }
        // Fills only while the cached list is empty, so after the first call that finds files, or
        // after setAllFlieList with a non-empty list, later changes to the materials are not
        // picked up.
        if (allFlieList.size() == 0) {
            for (MaterialBean material : materialList) {
                List<FileBean> flies = material.getAllFlies();
                // MaterialBean.getAllFlies returns null for a material with no user files, so such
                // a material adds nothing, not even its JSON entry.
                if (flies != null) {
                    allFlieList.addAll(flies);
                }
            }
        }
        // Runs on every call, including when the list came from setAllFlieList; each material's
        // JSON entry is kept unless an earlier entry shares its URL.
        removeDuplicate(allFlieList);
        return allFlieList;
    }
    
    public float getDownloadProgress() {
        return downloadProgress;
    }
    
    /**
     * 更据id集合多场景Id获取对应的json地址
     *
     * @param materialId 多场景Id
     * @return 对应的json文件实体
     */
    public FileBean getJsonFlieBean(String materialId) {
        MaterialBean materialBean = getMaterialBean(materialId);
        if (materialBean == null) {
            return null;
        }
        return materialBean.getJsonFlieBean();
    }
    
    public String getLessonId() {
        return lessonId;
    }
    
    /**
     * 获取MaterialBean实体
     *
     * @param materialId 多场景Id
     * @return 多场景实体
     */
    public MaterialBean getMaterialBean(String materialId) {
        
        // A null or empty id, or no materials, gives null without scanning; otherwise the first
        // material whose id equals the given one wins, and null entries are skipped.
        if (StringUtils2.isEmptyList(materialList) || StringUtils2.isEmpty(materialId)) {
            return null;
        }
        
        for (MaterialBean m : materialList) {
            if (m != null && materialId.equals(m.getMaterialId())) {
                return m;
            }
        }
        
        return null;
    }
    
    public List<MaterialBean> getMaterialList() {
        return materialList;
    }
    
    /**
     * 根据多场景Id获取对应的房间地址
     *
     * @param materialId 多场景Id
     * @return 房间地址
     */
    public String getRoomUrl(String materialId) {
        MaterialBean material = getMaterialBean(materialId);
        if (material == null) {
            // Returns an empty string rather than null when no material matches.
            return "";
        }
        return material.getRoomUrl();
    }
    
    public String getSlowTips() {
        return slowTips;
    }
    
    public long getTime() {
        return time;
    }
    
    public List<String> getTips() {
        return tips;
    }
    
    public String getZipCrc() {
        return zipCrc;
    }
    
    public int getZipFileNum() {
        return zipFileNum;
    }
    
    public String getZipId() {
        return zipId;
    }
    
    public long getZipSize() {
        return zipSize;
    }
    
    public String getZipUrl() {
        return zipUrl;
    }
    
    public void setAllFlieList(List<FileBean> allFlieList) {
        this.allFlieList = allFlieList;
    }
    
    public void setDownloadProgress(float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }
    
    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }
    
    public void setMaterialList(List<MaterialBean> materialList) {
        this.materialList = materialList;
    }
    
    public void setSlowTips(String slowTips) {
        this.slowTips = slowTips;
    }
    
    public void setTime(long time) {
        this.time = time;
    }
    
    public void setTips(List<String> tips) {
        this.tips = tips;
    }
    
    public void setZipCrc(String zipCrc) {
        this.zipCrc = zipCrc;
    }
    
    public void setZipFileNum(int zipFileNum) {
        this.zipFileNum = zipFileNum;
    }
    
    public void setZipId(String zipId) {
        this.zipId = zipId;
    }
    
    public void setZipSize(long zipSize) {
        this.zipSize = zipSize;
    }
    
    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}
