/*
 * Plain holder for one service entry: a service name, content text, a HOME or SCHOOL type, an icon
 * number, a second name and an unread count, with no JSON or parcel handling.
 */
package cn.landevel.model;

import cn.jalvodor.model.BaseModel;

public class ServiceInfo extends BaseModel{

    public String getContent() {
        return m_Content;
    }

    public int getnIcon() {
        return m_nIcon;
    }

    public void setnIcon(int m_nIcon) {
        this.m_nIcon = m_nIcon;
    }

    public String getstrName() {
        return m_strName;
    }

    public void setstrName(String m_strName) {
        this.m_strName = m_strName;
    }

    public void setM_Content(String m_Content)
    {
        this.m_Content=m_Content;
    }

    /**
     * getType yields one of these two values, or null if setType was given null.
     */
    public enum ServiceType {
        HOME, SCHOOL
    }

    private String m_strServiceName;

    private ServiceType m_enType;

    private int m_nUnReadCount;

    private String m_strName;

    private String m_Content;

    private int m_nIcon;

    /**
     * m_strName and the unread count are not set here, so they start as null and 0 until
     * setstrName or setUnReadCount is called.
     */
    public ServiceInfo(String serviceName, String content, ServiceType type ,int nicon) {
        this.m_strServiceName = serviceName;
        this.m_Content=content;
        this.m_enType = type;
        this.m_nIcon=nicon;
    }

    public ServiceType getType() {
        return m_enType;
    }

    public void setType(ServiceType type) {
        this.m_enType = type;
    }

    public String getServiceName() {
        return m_strServiceName;
    }

    public void setServiceName(String serviceName) {
        this.m_strServiceName = serviceName;
    }

    public int getUnReadCount() {
        return m_nUnReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.m_nUnReadCount = unReadCount;
    }

}
