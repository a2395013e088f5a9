/*
 * Pairs a menu label with an int image value; both are fixed at construction and read through
 * getters.
 */
package iclass.mathflat.parent.student.etc;

class SettingMenuItem {
	
    private final String settingMenuName;
    private final int settingMenuImg;

    public SettingMenuItem(String settingMenuName, int settingMenuImg) {
    	this.settingMenuName = settingMenuName;
        this.settingMenuImg = settingMenuImg;
    }

    public String getsettingMenuName() {
		return settingMenuName;
	}

	public int getSettingMenuImg(){
    	return settingMenuImg;
    }

}
