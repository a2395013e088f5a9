/*
 * Tallies correct and incorrect results into three difficulty buckets and formats each bucket's
 * correct percentage as a short string.
 */
package iclass.mathflat.parent.student.pattern;

class Pattern_List_Item_CorrectRate {
    //  하, 중, 상 <전체정답, 전체오답>
    int[] mCorrectTotal = new int[3];
    /**
     * Index 0 gathers levels 1 and 2, index 1 level 3, and index 2 levels 4 and 5.
     */
    int[] mIncorrectTotal = new int[3];



    public Pattern_List_Item_CorrectRate(){
    }




    /**
     * A result of 1 counts as correct and any result below -1 as incorrect; 0, -1 and other values
     * are ignored, as are levels outside 1 to 5.
     */
    public void addResult(int level, int result){
        switch (level){
            case 1:
            case 2:
                if(result == 1){
                    mCorrectTotal[0] += 1;
                }else if(result < -1){
                    mIncorrectTotal[0] += 1;
                }
                break;
            case 3:
                if(result == 1){
                    mCorrectTotal[1] += 1;
                }else if(result < -1){
                    mIncorrectTotal[1] += 1;
                }
                break;
            case 4:
            case 5:
                if(result == 1){
                    mCorrectTotal[2] += 1;
                }else if(result < -1){
                    mIncorrectTotal[2] += 1;
                }
                break;
        }
    }

    public String[] getResultRate(){
        String[] rates = new String[3];
        for(int i = 0; i < 3; i++){
            rates[i] = calculRate(mCorrectTotal[i], mIncorrectTotal[i]);
        }
        return rates;
    }

    private String calculRate(int correct, int incorrect){
        String data;
        if(correct + incorrect != 0){
            // The float percentage string is cut to four characters and a trailing dot is dropped:
            // 2 of 3 gives 66.66667, shown as "66.6 %"; 1 of 1 gives 100.0, cut to "100." and then
            // "100 %"; 1 of 2 stays "50.0 %".
            data = String.valueOf(((float) correct / (correct + incorrect)) * 100);
            if(data.length() > 4){
                data = data.substring(0, 4);
                if(data.endsWith(".")){
                    data = data.substring(0, 3);
                }
            }
            data += " %";
        }
        else{
            // An empty bucket reports "0 %" instead of dividing by zero.
            data = "0 %";
        }
        return data;
    }

}
