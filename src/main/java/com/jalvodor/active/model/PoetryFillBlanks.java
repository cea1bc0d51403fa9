/*
 * Plain holder for one poetry fill-in-the-blank item with an ID, topic, answer, library,
 * difficulty, checkpoint and state, which are read and written only through getters and setters.
 */
package com.jalvodor.active.model;

/**
 * No constructor is declared, so a new instance holds 0 for the ints and null for the strings
 * until they are set.
 */
public class PoetryFillBlanks {
	private int ID;
	private String Topic;
	private String Answer;
	private String Library;
	private int Difficulty;
	private int Checkpoint;
	private int State;

	public int getID() {

		return ID;
	}

	public void setID(int iD) {
		ID = iD;

	}

	public String getTopic() {

		return Topic;
	}

	public void setTopic(String topic) {
		Topic = topic;

	}

	public String getAnswer() {

		return Answer;
	}

	public void setAnswer(String answer) {
		Answer = answer;

	}

	public String getLibrary() {

		return Library;
	}

	public void setLibrary(String library) {
		Library = library;

	}

	public int getDifficulty() {

		return Difficulty;
	}

	public void setDifficulty(int difficulty) {
		Difficulty = difficulty;

	}

	public int getCheckpoint() {

		return Checkpoint;
	}

	public void setCheckpoint(int checkpoint) {
		Checkpoint = checkpoint;

	}

	public int getState() {

		return State;
	}

	public void setState(int state) {
		State = state;

	}

}
