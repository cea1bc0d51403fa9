/*
 * Holds one student as Gson reads it: the student id, organization id, name and face string, each
 * bound to its JSON key through Gson's annotation. Parceling hands the whole object to
 * QuickSetParcelableUtil, and CREATOR reads it back with the same utility, so the two sides must
 * stay paired.
 */
package cn.landevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.model.BaseModel;

import com.google.gson.annotations.SerializedName;

public class Student extends BaseModel implements Parcelable {

    @SerializedName("studentid")
    private int m_nStudentId;

    public int getOrgId() {
        return m_nOrgId;
    }

    public void setOrgId(int orgId) {
        this.m_nOrgId = orgId;
    }

    /**
     * Declared after its own accessors, which Java allows; it is filled from the "orgid" key.
     */
    @SerializedName("orgid")
    private int m_nOrgId;


    public int getStudentId() {
        return m_nStudentId;
    }

    public void setStudentId(int studentId) {
        this.m_nStudentId = studentId;
    }

    @SerializedName("studentname")
    private String m_strStudentName;

    public String getStudentName() {
        return m_strStudentName;
    }

    public void setStudentName(String studentName) {
        this.m_strStudentName = studentName;
    }

    /**
     * Filled from the "studentface" key; the class stores the string exactly as given.
     */
    @SerializedName("studentface")
    private String m_strFace;

    public String getFace() {
        return m_strFace;
    }

    public void setFace(String face) {
        this.m_strFace = face;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QuickSetParcelableUtil.write(dest, this);
    }

    public static final Parcelable.Creator<Student> CREATOR = new Parcelable.Creator<Student>() {
        public Student createFromParcel(Parcel source) {
            // The local is named user but holds a Student, rebuilt from Student.class and cast
            // back.
            Student user = (Student) QuickSetParcelableUtil.read(source, Student.class);
            return user;
        }

        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
