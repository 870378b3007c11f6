package com.im.sdk.bean;

/**
 * One choice of the pre-chat Route question: the text and the agent skill it routes to.
 */
public class QuestionBean {
    public String skillId;
    public String questionContent;

    public QuestionBean() {
    }

    public QuestionBean(String skillId, String questionContent) {
        this.skillId = skillId;
        this.questionContent = questionContent;
    }

    public String getSkillId() {
        return skillId;
    }

    public String getQuestionContent() {
        return questionContent;
    }
}
