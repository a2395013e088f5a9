package iclass.mathflat.parent.student.index;

/**
 * 설정 그리드 아이템  class
 * 그리드 아이템 클래스, 이미지 텍스트 출력
 *
 */
class SettingMenuItem {

    /**
     * Both fields are final and set only in the constructor. The image is a drawable resource id.
     */
    private final String settingMenuName;
    private final int settingMenuImg;

    /**
     *
     * @param settingMenuName 설정메뉴 이름
     * @param settingMenuImg 설정메뉴 이미지
     */
    public SettingMenuItem(final String settingMenuName, final int settingMenuImg) {
        this.settingMenuName = settingMenuName;
        this.settingMenuImg = settingMenuImg;
    }

    /**
     *
     * @return 설정메뉴 이름
     */
    public String getsettingMenuName()
    {
        return settingMenuName;
    }
    /**
     *
     * @return 설정메뉴 이미지
     */
    public int getSettingMenuImg() { return  settingMenuImg; }

}
