/*
 * Maps each face name to the drawable resource ID of its emotionN image. The map is built once by
 * reflection over the generated R.drawable class, cached in a static field, and the same map is
 * returned on every later call.
 */
package com.velvitix.cheonghang.faces;

import android.content.Context;

import com.velvitix.cheonghang.R;

import java.util.HashMap;
import java.util.Map;

/*
 * [表情辅助类]
 */
public class Face {

    /**
     * Cache shared by all callers; it stays null until the first getfaces call.
     */
    private static HashMap<String, Integer> faces;
    /**
     * Order matters: the name at index i-1 is bound to drawable emotioni, so emotion1 maps to 开心,
     * and the 63 names match the loop's range.
     */
    public static String[] faceNames = { "开心", "微笑", "大笑", "害羞", "媚眼", "花心",
            "飞吻", "亲亲", "瞪眼", "羞涩", "呲牙", "鬼脸", "哎呀", "不屑", "哼哼", "流汗",
            "忧郁", "囧囧", "抓狂", "尴尬", "紧张", "吃惊", "难受", "难过", "哭了",
            "激动", "刺瞎", "害怕", "生气", "愤怒", "瞌睡", "口罩", "恶魔", "外星", "红心",
            "心碎", "钟情", "闪光", "青筋", "睡觉", "吹气", "口水", "音符", "火大","大便", "厉害", "鄙视", "好的", "拳头", "胜利", "合十", "第一", "鼓掌", "强壮", "走路",
            "跑步", "情侣", "反对", "爱情", "美甲", "婴儿", "骷髅", "唇印" };

    private Map<String, String> map = null;

    // 通过反射机制得到表情名到资源ID的Map
    public static HashMap<String, Integer> getfaces(Context context) {
        if (faces == null) {
            faces = new HashMap<String, Integer>();
            for (int i = 1; i <= 63; i++) {
                String faceName = "emotion" + i;
                int resourseId;
                try {
                    // The field is static, so the object given to getInt is ignored; if an
                    // emotionN field is missing, that name is left out of the map.
                    resourseId = R.drawable.class.getDeclaredField(faceName).getInt(context);
                    faces.put(faceNames[i - 1], resourseId);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
            return faces;
        } else {
            return faces;
        }
    }
}
