/*
 * Translates built-in Chinese app and conversation names into fixed English labels when the
 * interface is not in Chinese. The lookup table is filled once when the class loads and is only
 * read afterwards, and any name absent from it is returned unchanged.
 */
package com.galvonex.utils;

import java.util.HashMap;
import java.util.Map;

import config.FeatureFlags;

/**
 * 应用名的中英文翻译器
 */

public final class AppNameTranslator {

    /**
     * Keyed by the exact Chinese display name. Matching is plain string equality, so a name with
     * extra spaces or a different wording is not found and passes through untranslated.
     */
    private static final Map<String, String> translations = new HashMap<>();

    static {
        translations.put("订阅消息", "Subscriptions");
        translations.put("小云机器人", "XiaoYun");
        translations.put("文件传输助手", "File Transfer");
        translations.put("视频会议助手", "Video conference assistant");
        translations.put("审批助手", "Workflow Assistant");
        translations.put("办公用品", "Office Supplies");
        translations.put("云邮", "CloudHub-Mail");
        translations.put("签到助手", "Punch-in Assistant");
        translations.put("会议助手", "Meeting Assistant");
        translations.put("企业云盘", "Kdrive");
        translations.put("知识中心", "Knowledge Center");
        translations.put("时间助手", "Time Assistant");
        translations.put("工作汇报", "Work Report");
        translations.put("健康打卡", "Health Care");
        translations.put("企业投票", "Vote");
        translations.put("企业问卷", "Survey");
        translations.put("疫情助手", "Anti Epidemic Assistant");
        translations.put("工资条", "Salary");
        translations.put("同事圈", "Feed");
        translations.put("用车申请", "Apply Car");
        translations.put("融合中心", "Fusion Center");
        translations.put("报表秀秀", "Report Show");
        translations.put("云之家服务提醒", "CloudHub Service Reminder");
        translations.put("云之家团队", "CloudHub Team");
        translations.put("云之家信息安全", "CloudHub Information Security");
        translations.put("车管家", "Vehicle Butler");
        translations.put("待办通知", "To-Dos");
        translations.put("工作协同", "Work Collaboration");
        translations.put("文件传阅", "Document Pass Around");
        translations.put("公共号助手", "Subscription Apps Assistant");
        translations.put("群组助手", "Group Assistant");
        translations.put("系统消息", "System Information");
        translations.put("生日祝福", "Birthday Wishes");
        translations.put("门诊医生", "Outpatient Doctor");
        translations.put("直播会议助手", "Live Meeting Assistant");
        translations.put("邮件通知", "E-mail Notice");
        translations.put("门店巡防", "Store Patrol");
        translations.put("极速办卡", "Fast Card Application");
        translations.put("外部好友动态", "External Friend Assistant");
        translations.put("入职周年祝福", "Anniversary Blessing");
        translations.put("魔学院学习考试", "Moxueyuan");
        translations.put("生态圈", "Ecosphere");

        // These two entries behave like all the others; the map is unordered, so their position in
        // the block has no effect.
        translations.put("公告", "Announcement");
        translations.put("团队管理", "Team Management");
    }

    /**
     * Returns the input as is in Chinese mode or when no entry exists, so "工资条" becomes "Salary"
     * only outside Chinese mode. A null input is not a key, so null comes back.
     */
    public static String translate(String app) {
        return !FeatureFlags.isChinese() && translations.containsKey(app) ? translations.get(app) : app;
    }
}
