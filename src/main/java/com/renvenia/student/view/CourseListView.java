package com.renvenia.student.view;

import com.renvenia.model.entity.CourseInfo;
import com.renvenia.model.entity.CourseNewInfo;

import java.util.ArrayList;

/**
 * The course screen as its presenter sees it: the two lists it loads.
 */
public interface CourseListView {

    void onCourseListLoaded(ArrayList<CourseInfo> datas);

    void onLessonListLoaded(ArrayList<CourseNewInfo> datas);
}
