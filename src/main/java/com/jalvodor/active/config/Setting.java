package com.jalvodor.active.config;

import android.content.Context;

import com.jalvodor.io.IOStream;
import com.jalvodor.io.IOUtility;
import com.jalvodor.io.XmlConfigException;
import com.jalvodor.io.XmlConfigFile;
import com.jalvodor.io.XmlConfigLoader;

import org.w3c.dom.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 设置文件：课堂服务器、作业学校/家庭服务器<br>
 * 文件不存在时从应用资源 assets/setting.xml 复制一份。
 */
public class Setting extends XmlConfigFile {

    private static final String FILE_NAME = "setting.xml";

    public SettingClassroomServer ClassroomServer;
    public SettingHomeworkServer HomeworkSchoolServer;
    public SettingHomeworkServer HomeworkFamilyServer;

    /**
     * 构造函数，读取设置文件
     *
     * @param context 上下文
     */
    public Setting(Context context) {
        // getFilePath runs before the superclass reads anything, so on first run the asset copy
        // already exists when load() opens the file.
        super(getFilePath(context));
        // The strings must match the names of the load methods below, so rename both together.
        register(new XmlConfigLoader(this, "loadClassroomServer"), "classroom");
        register(new XmlConfigLoader(this, "loadHomeworkSchoolServer"), "homework", "school");
        register(new XmlConfigLoader(this, "loadHomeworkFamilyServer"), "homework", "family");
        // A load error is only printed, so the constructor still returns and the app keeps
        // running.
        try {
            load();
        } catch (XmlConfigException e) {
            e.printStackTrace();
        }
    }

    private static String getFilePath(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // The copy happens only when the file is missing, so an edited setting.xml is never
        // overwritten by the asset. If the copy fails, the path is still returned even though the
        // file may be missing or partial.
        if (!file.exists()) {
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = context.getAssets().open(FILE_NAME);
                out = new FileOutputStream(file);
                out.write(IOStream.readEnd(in));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtility.closeInputStream(in);
                IOUtility.closeOutputStream(out);
            }
        }
        return file.getAbsolutePath();
    }

    public void loadClassroomServer(Element node) {
        ClassroomServer = new SettingClassroomServer(node);
    }

    public void loadHomeworkSchoolServer(Element node) {
        HomeworkSchoolServer = new SettingHomeworkServer(node);
    }

    public void loadHomeworkFamilyServer(Element node) {
        HomeworkFamilyServer = new SettingHomeworkServer(node);
    }

    /**
     * 文件中缺少的项按空节点构造
     */
    @Override
    protected void onAfterLoad() {
        // Afterwards all three fields are non-null, built from a null node for any missing
        // section.
        if (ClassroomServer == null)
            ClassroomServer = new SettingClassroomServer(null);
        if (HomeworkSchoolServer == null)
            HomeworkSchoolServer = new SettingHomeworkServer(null);
        if (HomeworkFamilyServer == null)
            HomeworkFamilyServer = new SettingHomeworkServer(null);
    }
}
