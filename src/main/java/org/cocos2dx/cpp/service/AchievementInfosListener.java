/*
 * Callback interface whose one method hands achievement information to implementers as a single
 * String.
 */
package org.cocos2dx.cpp.service;

/**
 * 解锁信息监听接口
 */
public interface AchievementInfosListener
{
    public void onGetAchievementInfos(String list);
}
