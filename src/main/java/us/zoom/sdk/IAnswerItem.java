/*
 * Answer entry for Q&A that exposes one value, a question ID string.
 */
package us.zoom.sdk;

public interface IAnswerItem {
    String getQuestionID();
}
