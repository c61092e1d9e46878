/*
 * Mutable description of a named slice of audio, bounded by a start offset and an end offset in
 * milliseconds, with two flags. Every field has a setter, so callers build a segment step by step.
 */
package com.dravovia.dravovia.bean;

/**
 * 音频片段
 */
public class AudioSegmentBean {

    private String name; // 名称
    private long startTimeMillis; // 开始时间量
    private long endTimeMillis; // 结束时间量

    /**
     * Both flags start false, so a new segment counts as neither showing all nor valid until a
     * caller sets them.
     */
    private boolean showAll = false; // 是否显示全部
    private boolean valid = false; // 是否有效

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public String getName() {
        return name;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * The setters do not check that end comes after start, so callers must keep that order
     * themselves.
     */
    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
