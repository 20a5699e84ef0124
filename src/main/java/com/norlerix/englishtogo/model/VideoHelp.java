/*
 * Carries a topic and video name, introduction, script, image path, and a return code with its
 * description.
 */
package com.norlerix.englishtogo.model;

import java.io.Serializable;

public class VideoHelp implements Serializable
{
    public String topicName;

    public String videoName; // 单元名

    public String introduction; // 单元介绍

    public String script; // 单元脚本

    public int retCode;

    public String retDesc;

    public String imagePath;

}
