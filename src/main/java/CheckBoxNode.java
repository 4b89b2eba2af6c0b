/**
 * User object of a tree leaf shown as a checkbox: its text and whether it is checked.
 */
class CheckBoxNode {
	String text;
	boolean selected;

	public CheckBoxNode(String text, boolean selected) {
		this.text = text;
		this.selected = selected;
	}

	public String getText() {
		return text;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	// The tree uses it for the node's text when the node is not drawn as a checkbox.
	public String toString() {
		return text;
	}
}
