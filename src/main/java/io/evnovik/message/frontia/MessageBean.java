/*
 * Holds one push message as a plain mutable bean whose setters store values with no checks, so
 * whatever the caller passes, null included, comes back unchanged from the matching getter.
 */
package io.evnovik.message.frontia;

/**
 * A push message as the push client hands it on: the fields that the message center stores.
 */
public class MessageBean {

    /**
     * Until set, id, type and action read 0 and the four String fields read null.
     */
    private long id;
    private int type;
    private String title;
    private String content;
    private int action;
    private String param;
    private String url;
    private String icon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null, so this never throws on a
        // partly filled bean; a fresh one gives
        // {id=0,type=0,title=null,content=null,action=0,param=null,url=null,icon=null}.
        return "{id=" + id + ",type=" + type + ",title=" + title + ",content=" + content
                + ",action=" + action + ",param=" + param + ",url=" + url + ",icon=" + icon + "}";
    }
}
