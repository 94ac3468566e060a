/*
 * Wraps the item type of the user's task list. Each Item holds one task's id, name and completion
 * status as sent.
 */
package com.zalnorio.comic.mvvm.model.bean;

/** The user's tasks (complete_status 0: not done yet). */
public class Task {
    public static class Item {
        private String task_id;
        private String name;
        private int complete_status;

        public String getTask_id() { return task_id; }
        public String getName() { return name; }
        public int getComplete_status() { return complete_status; }
    }
}
