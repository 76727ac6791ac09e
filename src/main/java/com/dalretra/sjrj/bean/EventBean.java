/*
 * Serializable, so a whole event can travel in an Intent extra, as EventDetailActivity's "bean"
 * does. Gson maps the fields to JSON keys by name, so renaming a field drops that value from
 * events already stored.
 */
package com.dalretra.sjrj.bean;

import java.io.Serializable;

/** One countdown event, stored in the "events" JSON list. Dates use AppConstant.format. */
public class EventBean implements Serializable {

    /**
     * EventDetailActivity parses this with AppConstant.format; a value in any other format makes
     * that screen throw.
     */
    private String date;
    private String title;
    private boolean atHome;
    /**
     * AlarmReceiver matches this against the alarm intent's action, and its hashCode is the
     * notification id.
     */
    private String uuid;
    private String setDay;
    private String category;
    private String repeat;
    /**
     * When true, EventDetailActivity adds one to the days left.
     */
    private boolean includeStart;
    /**
     * When true, EventDetailActivity shows lunar text in place of the solar date and weekday.
     */
    private boolean lunar;
    private boolean top;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAtHome() {
        return atHome;
    }

    public void setAtHome(boolean atHome) {
        this.atHome = atHome;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSetDay() {
        return setDay;
    }

    public void setSetDay(String setDay) {
        this.setDay = setDay;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public boolean isIncludeStart() {
        return includeStart;
    }

    public void setIncludeStart(boolean includeStart) {
        this.includeStart = includeStart;
    }

    public boolean isLunar() {
        return lunar;
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
