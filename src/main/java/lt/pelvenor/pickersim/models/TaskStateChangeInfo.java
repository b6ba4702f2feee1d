package lt.pelvenor.pickersim.models;

import java.util.List;

import lt.pelvenor.pickersim.types.TaskStateTypes;

/**
 * Messages shown in the task state dialog and the state changes it allows.
 */
public class TaskStateChangeInfo {
    private List<String> messages;
    private List<TaskStateTypes> allowedTypes;

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public List<TaskStateTypes> getAllowedTypes() {
        return allowedTypes;
    }

    public void setAllowedTypes(List<TaskStateTypes> allowedTypes) {
        this.allowedTypes = allowedTypes;
    }
}
