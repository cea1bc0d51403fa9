/*
 * Typed list of ClassroomReview in which both the ArrayList constructor and clone add a clone of
 * each element, in order, to a new list.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List of classroom reviews. Each clone of an element has its own ReviewQuestions.
 */
public class ClassroomReviews extends DatumList<ClassroomReview> implements Serializable {

    private static final long serialVersionUID = 4981577693924457507L;

    public ClassroomReviews() {
    }

    /**
     * A null list throws at size(), and a null element throws when clone is called on it.
     */
    public ClassroomReviews(ArrayList<ClassroomReview> classroomReviews) {

        int count = classroomReviews.size();

        for (int i = 0; i < count; i++) {

            add((ClassroomReview) classroomReviews.get(i).clone());
        }
    }

    @Override
    public Object clone() {

        ClassroomReviews classroomReviews = new ClassroomReviews();

        int count = size();

        for (int i = 0; i < count; i++) {

            ClassroomReview classroomReview = get(i);

            classroomReviews.add((ClassroomReview) classroomReview.clone());
        }

        return classroomReviews;

    }

    /**
     * Returns a new empty review, with its own empty ReviewQuestions, each time it is called.
     */
    @Override
    protected ClassroomReview newDatum() {
        return new ClassroomReview();
    }
}
