/*
 * Turns a brace-based math markup string into a tree of Android views, and turns a tree of tagged
 * answer-entry layouts back into that markup. convertProblem scans the string left to right. It
 * gathers plain characters into TextViews, replaces operator characters with images, and hands
 * each '{…}' or '(…)' group to a make* builder chosen by the character after the opening mark.
 * Each builder inflates a layout and calls convertProblem again on its inner slots, so nesting in
 * the string becomes nesting in the views; most builders then pass their smaller slots to
 * downSizeText, which shrinks them to 0.72 of their size. The getDepthEndPosition helpers find a
 * group's closing mark and top-level separator, and convertAnswerStr walks an answer layout the
 * other way, emitting '{…/…}', '{^…^…}' and similar groups.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;

/**
 * Instances hold the context and an inflater and keep no per-string parsing state between calls;
 * each builder inflates fresh views with no parent, so one instance can render many strings and
 * the caller decides where the returned views go.
 */
public class Problem_Base_Short_Factory {
    String TAG = this.getClass().toString();
    /**
     * Used by convertProblem to show a Toast and by downSizeText to read margin dimensions from
     * resources.
     */
    Context mContext;
    LayoutInflater inflater;
    String mStr;

    public Problem_Base_Short_Factory(Context context, String str) {
        this.mContext = context;
        // Obtained once here and shared by every make* builder and by makeCalChar.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mStr = str;
    }

    /**
     * Inflated with a null root, so the XML root's layout_* attributes are not turned into
     * LayoutParams; the layout it is later added to supplies default ones.
     */
    TextView makeText(String str) {
        TextView tv = (TextView) inflater.inflate(R.layout.problem_item_textview, null, false);
        tv.setText(str);
        return tv;
    }

    /**
     * image is a drawable resource id; convertProblem passes symbol drawables here for keywords
     * such as inf and par.
     */
    ImageView makeImage(int image) {
        ImageView ima = (ImageView) inflater.inflate(R.layout.problem_item_imageview, null, false);
        ima.setImageResource(image);
        return ima;
    }
    /**
     * lineType 0 to 6 picks one of seven line layouts, each expected to hold a TextView with id
     * make_line_char that receives the label; convertProblem passes the digit after '{;', so
     * "{;1AB}" gives type 1 and label "AB".
     */
    View makeLine(String str, int lineType) {
        View v =null;
        switch (lineType) {
            case 0: v = inflater.inflate(R.layout.make_line_0, null, false); break;
            case 1: v = inflater.inflate(R.layout.make_line_1, null, false); break;
            case 2: v = inflater.inflate(R.layout.make_line_2, null, false); break;
            case 3: v = inflater.inflate(R.layout.make_line_3, null, false); break;
            case 4: v = inflater.inflate(R.layout.make_line_4, null, false); break;
            case 5: v = inflater.inflate(R.layout.make_line_5, null, false); break;
            case 6: v = inflater.inflate(R.layout.make_line_6, null, false); break;
            default: break;
        }
        TextView tv = v.findViewById(R.id.make_line_char);
        tv.setText(str);
        return v;
    }

    /**
     * Same as makeText but with the small-text layout.
     */
    TextView makeSmallText(String str) {
        TextView tv = (TextView) inflater.inflate(R.layout.problem_item_smalltextview, null, false);
        tv.setText(str);
        return tv;
    }

    /**
     * The background depends on the length of the repeating part: one character or fewer, such as
     * "3", gets the single-width mark, while "142" gets the double one. The text is set literally
     * and not parsed further.
     */
    View makeCirculDec(String circulDecimalStr) {
        View v = inflater.inflate(R.layout.make_circul, null, false);
        LinearLayout tl = (LinearLayout) v;
        if (circulDecimalStr.length() <= 1) {
            tl.setBackgroundResource(R.drawable.input_math_circul_single);
        } else {
            tl.setBackgroundResource(R.drawable.input_math_circul_double);
        }
        TextView tv = v.findViewById(R.id.make_line_char);
        tv.setText(circulDecimalStr);
        return v;
    }

    /**
     * Top and bottom slots are parsed recursively and, unlike most builders here, left at full
     * size, so "{1/{^x^2}}" yields a fraction whose bottom slot holds an exponent view.
     */
    View makeFraction(String fracTopStr, String fracBottomStr) {
        View v = inflater.inflate(R.layout.make_fraction, null, false);
        LinearLayout fracttopLayout = (LinearLayout) v.findViewById(R.id.frac_top);
        LinearLayout fracbottomLayout = (LinearLayout) v.findViewById(R.id.frac_bottom);
        convertProblem(fracttopLayout, fracTopStr);
        convertProblem(fracbottomLayout, fracBottomStr);
        return v;
    }

    /**
     * Only the exponent slot is shrunk, so "{^x^2}" draws x at full size and 2 at 0.72 of it.
     */
    View makeExpo(String expoLeftStr, String expoRightStr) {
        View v = inflater.inflate(R.layout.make_exponential, null, false);
        LinearLayout lMakeExpoLeftLayout = (LinearLayout) v.findViewById(R.id.make_expo_left);
        LinearLayout lMakeExpoRightLayout = (LinearLayout) v.findViewById(R.id.make_expo_right);
        convertProblem(lMakeExpoLeftLayout, expoLeftStr);
        convertProblem(lMakeExpoRightLayout, expoRightStr);

        downSizeText( lMakeExpoRightLayout);
        return v;
    }

    /**
     * The first argument fills the make_log_bottom slot and is shrunk; the second fills
     * make_log_right at full size. convertProblem passes an empty first argument when its content
     * has no '$' separator.
     */
    View makeLog(String logSubscriptStr, String logLeftStr) {
        View v = inflater.inflate(R.layout.make_log, null, false);
        LinearLayout lMakeLogSubscriptLayout = (LinearLayout) v.findViewById(R.id.make_log_bottom);
        LinearLayout lMakeLogLeftLayout = (LinearLayout) v.findViewById(R.id.make_log_right);
        convertProblem(lMakeLogSubscriptLayout, logSubscriptStr);
        convertProblem(lMakeLogLeftLayout, logLeftStr);
        downSizeText(lMakeLogSubscriptLayout);
        return v;
    }

    /**
     * Both slots are parsed and shrunk, the first into make_limit_left and the second into
     * make_limit_right.
     */
    View makeLimit(String limitSubscriptStr, String limitLeftStr) {
        View v = inflater.inflate(R.layout.make_limit, null, false);
        LinearLayout lMakeLimitLayout = (LinearLayout) v.findViewById(R.id.make_limit_left);
        LinearLayout lMakeLimitLeftLayout = (LinearLayout) v.findViewById(R.id.make_limit_right);
        convertProblem(lMakeLimitLayout, limitSubscriptStr);
        convertProblem(lMakeLimitLeftLayout, limitLeftStr);
        downSizeText(lMakeLimitLayout);
        downSizeText(lMakeLimitLeftLayout);
        return v;
    }

    /**
     * Left and right operands are parsed and shrunk; the middle string is not parsed, it only
     * selects the symbol image.
     */
    View makeCombination(String combinationLeftStr, String combinationMiddleStr, String combinationRightStr) {
        View v = inflater.inflate(R.layout.make_combination, null, false);
        LinearLayout lMakeCombinationLeftLayout = (LinearLayout) v.findViewById(R.id.make_combination_left);
        ImageView mMiddleImage = (ImageView) v.findViewById(R.id.make_combination_middle);
        LinearLayout lMakeCombinationRightLayout = (LinearLayout) v.findViewById(R.id.make_combination_right);
        convertProblem(lMakeCombinationLeftLayout, combinationLeftStr);
        convertProblem(lMakeCombinationRightLayout, combinationRightStr);
        downSizeText(lMakeCombinationLeftLayout );
        downSizeText(lMakeCombinationRightLayout );

        // Only "P", "C", "H" and "T" set an image; any other middle value leaves whatever the
        // make_combination middle ImageView already shows.
        if (combinationMiddleStr.equals("P")) {
            mMiddleImage.setImageResource(R.drawable.math_make_combination_p);
        } else if (combinationMiddleStr.equals("C")) {
            mMiddleImage.setImageResource(R.drawable.math_make_combination_c);
        } else if (combinationMiddleStr.equals("H")) {
            mMiddleImage.setImageResource(R.drawable.math_make_combination_h);
        } else if (combinationMiddleStr.equals("T")) {
            mMiddleImage.setImageResource(R.drawable.math_make_combination_pi);
        }
        return v;
    }

    /**
     * The first argument goes to the make_sigma_top slot and the second to make_sigma_bottom, both
     * shrunk. convertProblem passes its two parts in reverse order, so the text before '$' ends up
     * at the bottom.
     */
    View makeSigma(String leftSigmaStr, String bottemSigmaStr) {
        View v = inflater.inflate(R.layout.make_sigma, null, false);
        LinearLayout lMakeSigmaLeftTextview = (LinearLayout) v.findViewById(R.id.make_sigma_top);
        LinearLayout lMakeSigmaRightTextview = (LinearLayout) v.findViewById(R.id.make_sigma_bottom);
        convertProblem(lMakeSigmaLeftTextview, leftSigmaStr);
        convertProblem(lMakeSigmaRightTextview, bottemSigmaStr);
        downSizeText(lMakeSigmaLeftTextview );
        downSizeText(lMakeSigmaRightTextview );

        return v;
    }

    /**
     * Bare form: the range container is hidden, leaving only what make_integral draws outside it.
     */
    View makeIntegral() {
        View v = inflater.inflate(R.layout.make_integral, null, false);
        LinearLayout ml = v.findViewById(R.id.make_integral_range);
        ml.setVisibility(View.GONE);
        return v;
    }

    /**
     * Range form: both bounds are parsed and shrunk, and the range container keeps its
     * layout-defined visibility.
     */
    View makeIntegral(String  top, String bottom) {
        View v = inflater.inflate(R.layout.make_integral, null, false);
        LinearLayout lMakeintegralLeftTextview = (LinearLayout) v.findViewById(R.id.make_integral_top);
        LinearLayout lMakeintegralRightTextview = (LinearLayout) v.findViewById(R.id.make_integral_bottom);
        convertProblem(lMakeintegralLeftTextview, top);
        convertProblem(lMakeintegralRightTextview, bottom);
        downSizeText(lMakeintegralLeftTextview );
        downSizeText(lMakeintegralRightTextview );

        return v;
    }
    /**
     * Bare form, with the range container hidden as in makeIntegral().
     */
    View makeGaussClose() {
        View v = inflater.inflate(R.layout.make_gauss_close, null, false);
        LinearLayout mGausCloseRange = v.findViewById(R.id.make_gauss_range);
        mGausCloseRange.setVisibility(View.GONE);
        return v;
    }
    /**
     * Range form, with both parts parsed into the top and bottom slots and shrunk.
     */
    View makeGaussClose(String top, String bottom) {
        View v = inflater.inflate(R.layout.make_gauss_close, null, false);
        LinearLayout lMakeGauscloseLefttop = (LinearLayout) v.findViewById(R.id.make_gauss_top);
        LinearLayout lMakeGaussclosetop = (LinearLayout) v.findViewById(R.id.make_gauss_bottom);
        convertProblem(lMakeGauscloseLefttop, top);
        convertProblem(lMakeGaussclosetop, bottom);
        downSizeText(lMakeGauscloseLefttop );
        downSizeText(lMakeGaussclosetop );

        return v;
    }
    /**
     * The argument is parsed into make_ln_right at full size; nothing here is shrunk.
     */
    View makeln(String str) {
        View v = inflater.inflate(R.layout.make_ln, null, false);
        LinearLayout ml = (LinearLayout) v.findViewById(R.id.make_ln_right);
        convertProblem(ml, str);

        return v;
    }

    /**
     * The left part stays full size and only the right part is shrunk.
     */
    View makeUnder(String leftStr, String rightStr ) {
        View v = inflater.inflate(R.layout.make_under, null, false);
        LinearLayout lUnderLeftTextview = (LinearLayout) v.findViewById(R.id.make_under_left);
        LinearLayout lUnderRightTextview = (LinearLayout) v.findViewById(R.id.make_under_right);

        convertProblem(lUnderLeftTextview, leftStr);
        convertProblem(lUnderRightTextview, rightStr);
        downSizeText(lUnderRightTextview );

        return v;
    }

    /**
     * Receives any '{…}' group with no top-level '/' and no recognized keyword, so its contents
     * are parsed again inside the brace layout.
     */
    View makeBrace(String str) {
        View v = inflater.inflate(R.layout.problem_item_textview_brace, null, false);
        LinearLayout l = (LinearLayout) v.findViewById(R.id.Problem_Item_brace_container);
        convertProblem(l,str);

        return v;
    }
    /**
     * Square root: the whole radicand is parsed into the container.
     */
    View makeRoot(String str){

        View v = inflater.inflate(R.layout.problem_input_item_root_d, null, false);
        LinearLayout l = v.findViewById(R.id.input_item_frac_container);
        convertProblem(l, str);

        return v;
    }
    /**
     * Root with an index: nd is set as plain text on Input_item_textview1 without parsing,
     * Input_item_textview is hidden, and str is parsed as the radicand; "{_3_x}" arrives here as
     * nd "3" and str "x".
     */
    View makeRoot(String nd, String str){

        View v = inflater.inflate(R.layout.problem_input_item_root2_d, null, false);
        LinearLayout l = v.findViewById(R.id.input_item_frac_container);
        TextView t = (TextView) v.findViewById(R.id.Input_item_textview);
        TextView td = (TextView) v.findViewById(R.id.Input_item_textview1);
        t.setVisibility(View.GONE);
        td.setText(nd);
        convertProblem(l, str);

        return v;
    }

    /**
     * Recursively shrinks every descendant of vgp by the factor 0.72, handling each child
     * according to its view type. Sizes compound: a TextView reached by two calls ends at 0.72 ×
     * 0.72 ≈ 0.52 of its original size.
     */
    void downSizeText(ViewGroup vgp){
        for(int i =0 ; i < vgp.getChildCount(); i++){
            View v1 = vgp.getChildAt(i);
            if(v1 instanceof TextView){

                TextView tv = (TextView)v1;
                // getTextSize returns pixels, so the new size is set in px to avoid a unit
                // conversion; a 50px text becomes 36px.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,tv.getTextSize()* 0.72f);

            }
            else if(v1 instanceof ImageView){
                ImageView iv = (ImageView)v1;

                // Images are scaled visually, fitted to center, and their current bounds
                // multiplied by the same factor.
                iv.setScaleX(0.72f);
                iv.setScaleY(0.72f);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setTop((int) (iv.getTop()*0.72f));
                iv.setRight( (int) (iv.getRight() *0.72f));
                iv.setBottom((int) (iv.getBottom() * 0.72f));
                iv.setLeft((int) (iv.getLeft() * 0.72f));
            }
            else if((v1 instanceof LinearLayout ||  v1 instanceof  RelativeLayout)){
                // A container tagged "frag" has its margins tightened before its children are
                // shrunk.
                if(v1.getTag() !=null && v1.getTag().equals("frag")){

                    // v1's parent is vgp itself, so this resets the top margin of the container
                    // being shrunk; the casts require vgp to be a LinearLayout whose params are
                    // LinearLayout.LayoutParams.
                    LinearLayout c  = (LinearLayout)   v1.getParent() ;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) c.getLayoutParams();
                    Log.i(getClass().toString(), "분수 마진 조정1 " + lp.topMargin);
                    lp.topMargin = (int) mContext.getResources().getDimension(R.dimen.math_item_inner_frag_top_margin);
                    Log.i(getClass().toString(), "분수 마진 조정2 " + lp.topMargin);
                        c.setLayoutParams(lp);
                    ViewGroup vg2 = (ViewGroup) v1;
                    // The second child of the tagged layout gets the small top and bottom margins
                    // from resources; the cast requires its params to be
                    // LinearLayout.LayoutParams.
                    View v2 = vg2.getChildAt(1);
                    LinearLayout.LayoutParams fg = (LinearLayout.LayoutParams) v2.getLayoutParams();
                    fg.topMargin   = (int) mContext.getResources().getDimension(R.dimen.math_item_small_inner_frag_top_margin);
                    fg.bottomMargin   = (int) mContext.getResources().getDimension(R.dimen.math_item_small_inner_frag_divider_margin);

                    v2.setLayoutParams(fg);
                }
                // Every LinearLayout or RelativeLayout is descended into, tagged or not, which is
                // how the shrink reaches nested constructs.
                ViewGroup vg2 = (ViewGroup) v1;
                downSizeText(vg2);
            }
            else{
                // Any other view is scaled, and its padding and bounds are multiplied with
                // truncation toward zero, so a padding of 10 becomes 7.
                v1.setScaleX(0.72f);
                v1.setScaleY(0.72f);

                v1.setPadding((int)(v1.getPaddingLeft()*0.72f),
                        (int)(v1.getPaddingTop()*0.72f),
                        (int)(v1.getPaddingRight()*0.72f),
                        (int)(v1.getPaddingBottom()*0.72f));
                v1.setTop((int) (v1.getTop()*0.72f));
                v1.setRight( (int) (v1.getRight() *0.72f));
                v1.setBottom((int) (v1.getBottom() * 0.72f));
                v1.setLeft((int) (v1.getLeft() * 0.72f));
            }
        }
        return;
    }
        //분수안의 문자열을 변환하는
    public void convertProblem(LinearLayout layout, String inString){
        // Parses inString and appends views to layout in reading order. strBeginPosition and
        // strStartFlag track a pending run of plain characters; the run is flushed as a TextView
        // when an operator, a '{' group or a '(' group interrupts it, or when the last character
        // is reached. Each structural branch sets i to the group's closing '}' or ')' and uses
        // continue, so the loop's i++ steps past the closer.
        int strBeginPosition = 0;
        boolean strStartFlag = false;
        char ch;
        for(int i = 0 ; i < inString.length() ;i++){

            ch = inString.charAt(i);
            Log.i(getClass().toString(),inString);

            // A '{' opens a group whose kind is chosen by the character right after it.
            if(ch == '{'){


                char ch2 = inString.charAt(i+1);
                if(ch != 0){
                    // Pending plain text is emitted first so it appears before the group in the
                    // layout.
                    if(strStartFlag ){
                        TextView tvv = makeText(inString.substring(strBeginPosition, i));
                        strBeginPosition =  0;
                        strStartFlag = false;
                        layout.addView(tvv);
                    }
                }
                // Line segment: "{;" is followed by an optional type digit 0 to 6 and then the
                // label.
                if(ch2 ==';') {  // 선분 처리
                    int type = 0;
                    int line_position = i+2;
                    // A label without a digit, such as "{;AB}", keeps type 0 and starts at i+2.
                    // With a digit, both i and line_position move to the first label character. If
                    // fewer than five characters remain from '{', charAt throws, the exception is
                    // caught, and the same type 0 defaults apply.
                    try {
                        char ch3 = inString.charAt(line_position);
                        inString.charAt(i + 4); // 길이 확인

                        if (ch3 == '0') { type = 0; i = i + 3; line_position = i; }
                        else if (ch3 == '1') { type = 1; i = i + 3; line_position = i; }

                        else if (ch3 == '2') { type = 2; i = i + 3; line_position = i; }
                        else if (ch3 == '3') { type = 3; i = i + 3; line_position = i; }
                        else if (ch3 == '4') { type = 4; i = i + 3; line_position = i; }
                        else if (ch3 == '5') { type = 5; i = i + 3; line_position = i; }
                        else if (ch3 == '6') { type = 6; i = i + 3; line_position = i; }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // endPosition starts two past the label start, which fits a two-character
                    // label, and is then adjusted for primes (') or a one-character label. Traced
                    // with the label starting at index 3: "A'B'" hits the first test (end 7),
                    // "AB'" the second (end 6), "A'B" the third (end 6), "A" the fourth, stepping
                    // back to 4 so the '}' is excluded, and "AB" matches none and keeps 5.
                    int endPosition = line_position + 2;
                    if (endPosition + 2 < inString.length() && inString.charAt(endPosition + 1) == '\''){
                        endPosition = endPosition + 2;
                    }
                    else if (endPosition + 1 < inString.length() && inString.charAt(endPosition) == '\'' ){
                        endPosition = endPosition + 1;
                    }
                    else if (endPosition < inString.length() && inString.charAt(line_position + 1) == '\''){
                        endPosition = endPosition + 1;
                    }
                    else if (inString.length() == endPosition || inString.charAt(endPosition - 1) == '}') {
                        endPosition = endPosition - 1;
                    }

                    String lineStr = inString.substring(line_position, endPosition);

                    View tv = makeLine(lineStr, type);
                    layout.addView(tv);
                    // i lands on the closing '}', which the loop's i++ then skips.
                    i = endPosition;

                    continue;
                } // 선분처리
                // Root: "{_x}" is a square root; "{_3_x}" has index 3 and radicand x, split at the
                // last top-level '_'.
                if (ch2 == '_') { // 제곱근 만들기
                    int curpos = i + 2;
                    try{
                        // endPosition[0] is the absolute index of the matching '}' and
                        // endPosition[1] the separator's offset from curpos; for "{_3_x}" at i=0
                        // these are 5 and 1, giving numberStr "3_x".
                        int endPosition[] = getDepthEndPosition(inString, '_', curpos);
                        String numberStr = inString.substring(curpos,endPosition[0]);
                        if(endPosition[1]==-1)
                        {
                            View tv = makeRoot(numberStr);
                            layout.addView(tv);
                        }else {
                            String number_exStr = numberStr.substring(0, endPosition[1]);
                            String RootStr = numberStr.substring(endPosition[1] + 1);
                            View tv = makeRoot(number_exStr, RootStr);
                            layout.addView(tv);
                        }
                        i = endPosition[0];
                    }catch (Exception e){
                        // A malformed root is only logged; i keeps its value, so scanning resumes
                        // at the character after '{'.
                        e.printStackTrace();
                    }

                    continue;
                } // 제곱근 처리
                else if (ch2 == '^') {  // 지수표시
                    // Exponent: "{^x^2}" at i=0 moves i to 2, finds the separator at offset 1 and
                    // the '}' at 5, giving base "x" and exponent "2". This branch requires a
                    // top-level '^' separator.
                    i=i+2;
                    int[] position = getDepthEndPosition(inString, '^', i);
                    String exponetStr = inString.substring(i, position[0]);
                    String exponet_exStr = exponetStr.substring(0, position[1]);
                    String exponenetStr = exponetStr.substring(position[1] + 1);
                    View tv = makeExpo(exponet_exStr, exponenetStr);
                    layout.addView(tv);
                    i = position[0];

                    continue;
                }
                else if( ch2 == ':'){ //순환소수
                    // Repeating decimal: everything up to the matching '}' is the repeating part,
                    // so "{:142}" passes "142".
                    int position = 0;
                    i=i+2;
                    position = getDepthEndPosition(inString, i);
                    String circulDecimalStr = inString.substring(i, position);
                    View tv = makeCirculDec(circulDecimalStr);
                    layout.addView(tv);
                    i=  position;
                    continue;
                }
                else if( ch2 == '&'){ //순열, 조합
                    // Permutation or combination: "{&5&C&2}" yields the content "5&C&2", which is
                    // split into left "5", symbol "C" and right "2". At least three parts are
                    // required, and any beyond the third are ignored.
                    i=i+2;
                    int[] position = getDepthEndPosition(inString, '&', i);
                    String combinationStr = inString.substring(i, position[0]);

                    String[] str = combinationStr.split("&");
                    Log.i(getClass().toString(),"# 조합 : "+combinationStr + "  "+ str[0]+"  "+str[1]+"  "+str[2]);
                    View tv = makeCombination(str[0],str[1],str[2]);
                    layout.addView(tv);
                    i=  position[0];
                    continue;
                }
                else if(ch2 == '$'){ // 계산용 명령어
                    // Command groups start with "{$": the two characters after '$' select the
                    // command. Each command reads its content from a fixed offset past i and
                    // searches from that same offset for the closing '}' and a top-level '$'
                    // separator, so the separator offset lines up with the extracted content.
                    String cmdCala = inString.substring(i+2, i+4);
                    int endPosition =0;
                    int position[]={0,0};
                    String combinationStr=null;
                    int cxPosition = i+2;

                    // Log: content starts at i+6. Without a separator the whole content is the
                    // argument and the base is empty; otherwise the part before '$' is the base
                    // and the rest is the argument.
                    if(cmdCala.equals("lo")){
                        position = getDepthEndPosition(inString, '$', i+6);
                        endPosition = position[0];
                        combinationStr = inString.substring(cxPosition+4, endPosition);
                        if(position[1]==-1){
                            View tv = makeLog("",combinationStr);
                            layout.addView(tv);
                        }
                        else
                        {
                            String log_LeftStr = combinationStr.substring(0, position[1]);
                            String log_BottemStr = combinationStr.substring(position[1] + 1);
                            View tv = makeLog( log_LeftStr, log_BottemStr);
                            layout.addView(tv);
                        }
                    }
                    else if(cmdCala.equals("si")){
                        // Sigma: content starts at i+8 and must contain a top-level '$'; the two
                        // parts are passed to makeSigma in swapped order.
                        position = getDepthEndPosition(inString, '$', i+8);
                        endPosition = position[0];
                        combinationStr = inString.substring(cxPosition+6, endPosition);
                        String sigma_Left = combinationStr.substring(0, position[1]);
                        String sigma_Bottem = combinationStr.substring(position[1] + 1);
                        View tv = makeSigma(sigma_Bottem, sigma_Left);
                        layout.addView(tv);
                    }
                    else if(cmdCala.equals("li")){
                        // Limit: content starts at i+6; the part before '$' fills the left slot
                        // and the part after fills the right slot, both shrunk.
                        position = getDepthEndPosition(inString, '$', i+6);
                        endPosition = position[0];
                        combinationStr = inString.substring(cxPosition+4, endPosition);
                        String limit_Left = combinationStr.substring(0, position[1]);
                        String limit_Bottem = combinationStr.substring(position[1] + 1);
                        View tv = makeLimit(limit_Left, limit_Bottem);
                        layout.addView(tv);
                    }
                    else if(cmdCala.equals("ln")){
                        // Natural log: content starts at i+5, and any separator position is
                        // ignored.
                        position = getDepthEndPosition(inString, '$', i+5);
                        endPosition = position[0];
                        String s = inString.substring(i+5, endPosition);
                        View tv = makeln(s);
                        layout.addView(tv);
                    }
                    else if(cmdCala.equals("in")){
                        // Integral: content starts at i+11. With no '$' the bare symbol is drawn
                        // and i is set to i+10 regardless of where the closing brace was found, so
                        // scanning resumes at i+11.
                        position = getDepthEndPosition(inString, '$', i+11);
                        endPosition = position[0];
                        if(position[1]==-1){
                            View tv = makeIntegral();
                            layout.addView(tv);
                            endPosition = i + 10;
                        }else {
                            combinationStr = inString.substring(i + 11, endPosition);
                            String integral_top = combinationStr.substring(0, position[1]);
                            String integral_Bottem = combinationStr.substring(position[1] + 1);
                            View tv = makeIntegral(integral_top, integral_Bottem);
                            layout.addView(tv);

                        }
                    }
                    else if(cmdCala.equals("ga")){
                        // Gauss bracket, following the integral pattern with content at i+13; the
                        // bare form resumes scanning at i+13.
                        position = getDepthEndPosition(inString, '$', i + 13);
                        endPosition = position[0];
                        if(position[1]==-1){
                            View tv = makeGaussClose();
                            layout.addView(tv);
                            endPosition = i + 12;
                        }else {
                            combinationStr = inString.substring(i + 13, endPosition);
                            String over = combinationStr.substring(0, position[1]);
                            String bottem = combinationStr.substring(position[1] + 1);
                            View tv = makeGaussClose(over, bottem);
                            layout.addView(tv);

                        }
                    }else{ // 밑줄 표시
                        // Any other two-character prefix is an underline whose content starts
                        // right after '$': "{$AB$c}" gives left "AB" at full size and a shrunk
                        // right "c".
                        position = getDepthEndPosition(inString, '$', cxPosition);
                        endPosition = position[0];
                        combinationStr = inString.substring(cxPosition, endPosition);
                        String under_Left = combinationStr.substring(0, position[1]);
                        String under_Right = combinationStr.substring(position[1] + 1);
                        View tv = makeUnder(under_Left, under_Right);
                        layout.addView(tv);
                    }

                    // i moves to the closing '}' for every command branch.
                    i = endPosition;
                    continue;

                }else if(ch2 == ',' || ch2 == '◎' || ch2=='[' || ch2==']'){ //단일 문자열 치환 명령어
                    // Escapes: "{,}", "{◎}", "{[}" and "{]}" draw that single character, and i+2
                    // plus the loop's i++ skips all three characters.
                    TextView tvv = makeText(String.valueOf(ch2));
                    layout.addView(tvv);
                    Log.i(getClass().toString(),"# 1글자 치환 문자 : "+ch2);
                    i = i + 2;
                    continue;

                }

                else {
                    // Default group: the contents after '{' are split at the last top-level '/',
                    // and slashes inside nested groups are ignored by depth. "{1/2}" at i=0 gives
                    // end 4 and separator offset 1, so the top is "1" and the bottom "2".
                    int orgPos2 = i + 1;
                    // 분수모드
                   // 분수를 제외하고 모든 중괄호가 나왔을 경우는 무조건 분수로 취급..
                    int[] position = getDepthEndPosition(inString, '/', i + 1);
                    int endPosition = position[0];
                    if(position[1] !=-1 ){


                        String inPutStr2 = inString.substring(orgPos2, endPosition);
                        String a = inPutStr2.substring(0, position[1]);
                        String b = inPutStr2.substring(position[1] + 1);

                        View tv = makeFraction(a, b);
                        layout.addView(tv);

                     }
                    else{
                        String inPutStr2 = inString.substring(orgPos2, endPosition);
                        // Without a '/', a few exact keywords become symbol images, and "mp"
                        // becomes the text "?"; anything else is drawn in a brace layout and
                        // parsed again.
                        if(inPutStr2.equals("inf")){
                            View tv = makeImage(R.drawable.math_make_inf);
                            layout.addView(tv);
                        }
                        else if(inPutStr2.equals("notsubs")){ // x집합 포함 되지 않음
                            View tv = makeImage(R.drawable.math_make_nosubs);
                            layout.addView(tv);
                        }
                        else if(inPutStr2.equals("notsube")){ // x집합 원소아님
                            View tv = makeImage(R.drawable.math_make_nosube);
                            layout.addView(tv);
                        }
                        else if(inPutStr2.equals("par")){
                            View tv = makeImage(R.drawable.math_make_parallel);
                            layout.addView(tv);
                        }
                        else if(inPutStr2.equals("circ")){
                            View tv = makeImage(R.drawable.make_cal_compound);
                            layout.addView(tv);
                        }
                        else if(inPutStr2.equals("mp")){
                            View tv = makeText("?");
                            layout.addView(tv);
                        }
                        else if(inPutStr2.equals("gaussopen")){
                            View tv = makeImage(R.drawable.math_square_bracket_open);
                            layout.addView(tv);
                        }
                        else {
                            View tv = makeBrace(inPutStr2);
                            layout.addView(tv);
                        }
                    }

                    // A closing index that is not past i shows the raw input in a Toast and stops
                    // parsing this string.
                    if(i >= endPosition){
                        Toast.makeText(mContext, "정답에 오류 발생  " + inString, Toast.LENGTH_SHORT).show();
                        break;

                    }
                    // i jumps to the matching '}'.
                    i = endPosition;

                    continue;
                }
            }/////////////////////////////////////////////////////////////////////중괄호{}중괄호{}중괄호{}끝//////////////////
           else if(ch == '('){
                // A '(' followed by '{' or '-{' opens a bracket group; any other '(' is treated as
                // plain text.
                int orgPos3 = i + 1;
                char ch2 = inString.charAt(orgPos3);

                if (ch2 == '{') { //
                    // todo : 복잡한 과학함수 이미지화?
                            if (ch!=0  ) {
                                if (strStartFlag) {
                                    TextView tvv = makeText(inString.substring(strBeginPosition, i));
                                    strBeginPosition = 0;
                                    strStartFlag = false;
                                    layout.addView(tvv);
                                }
                            }
                    // i becomes the index of the ')' that balances this '(' (the scan starts at
                    // i+1 with depth 0), and the text between is parsed recursively into the
                    // bracket layout; "({1/2})" yields a fraction inside brackets.
                    i = getBracketDepthEndPosition(inString, orgPos3);
                    String inPutStr = inString.substring(orgPos3, i);
                    View v = inflater.inflate(R.layout.problem_item_textview_bracket, null, false);
                    LinearLayout l = v.findViewById(R.id.Problem_Item_bracket_container);

                    if (inPutStr == null || inPutStr.equals("")) {

                    } else {
                        convertProblem(l, inPutStr);
                    }
                    layout.addView(v);
                }

                else if( ch2 == '-' && inString.length() >= i + 3 && inString.charAt(i + 2) == '{') { // 음수 처리

                    // 1) 다음 '('의 길이가 몇인지 세야한다.
                    // 2) char i 부터  해당길이까지의 문자열을 가지고 와서 마이너스 삽입
                        if (ch!=0 ) {
                            if (strStartFlag) {
                                TextView tvv = makeText(inString.substring(strBeginPosition, i));
                                strBeginPosition = 0;
                                strStartFlag = false;
                                layout.addView(tvv);
                            }
                        }
                        // Negative group: the scan starts after the '-' but the captured text
                        // includes it, so "(-{1/2})" parses "-{1/2}", drawing a minus image
                        // followed by the fraction.
                        i = getBracketDepthEndPosition(inString, orgPos3 + 1);
                        String inPutStr2 = inString.substring(orgPos3, i);
                        View v = inflater.inflate(R.layout.problem_item_textview_bracket, null, false);
                        LinearLayout l = (LinearLayout) v.findViewById(R.id.Problem_Item_bracket_container);

                        if (inPutStr2 == null || inPutStr2.equals("")) {

                        } else {
                            convertProblem(l, inPutStr2);
                        }
                        layout.addView(v);

                }else{ // 위에 조건이 맞지않을시 단순 괄호 처리
                    // A plain '(' starts or continues the pending text run like any ordinary
                    // character.
                    if(strStartFlag == false){
                        strBeginPosition = i;
                    }
                    strStartFlag =true;
                }
            }

            else{
                // Ordinary character: it begins a run if none is pending.
                if(strStartFlag == false){
                    strBeginPosition = i;
                }
                strStartFlag =true;
                // Operators end the current run: its text is emitted, the operator is drawn as an
                // image, and the run restarts after it while strStartFlag stays true. Traced on
                // "2x+1": "2x" is flushed at '+', then the plus image is added, then "1" is
                // flushed at the last character.
                if(ch == '+' || ch == '-' || ch ==  '*' || ch == '>' || ch == '<' || ch == '='|| ch=='≤'|| ch=='≥'){
                    String inPutStr = inString.substring(strBeginPosition, i);
                    if (inPutStr.length() > 0) {
                        TextView tvv = makeText(inPutStr);
                        layout.addView(tvv);
                    }
                    View v2 = makeCalChar(ch);
                    layout.addView(v2);
                    strBeginPosition = i+1;

                }
                // The last character flushes whatever remains of the run; a run cut off by a
                // structural group was already flushed when that group began.
                if(i ==  inString.length()-1){
                    String inPutStr = inString.substring(strBeginPosition, i+1);
                    if (inPutStr.length() > 0 ) {
                        TextView tvv = makeText(inPutStr);
                        layout.addView(tvv);
                    }
                }
            }

        }
   return;
    }

    /**
     * Maps each operator character to its image: '>' and '≥' use the _left drawables, '<' and '≤'
     * the _right ones, and any other character leaves the layout's own image. The inflated root
     * must be an ImageView.
     */
    private View makeCalChar(char Cal){
        View v= inflater.inflate(R.layout.problem_item_textview_char, null, false);
        ImageView iv = (ImageView) v;

            if (Cal == '=') {
                iv.setImageResource(R.drawable.make_cal_equal);
            } else if (Cal == '+') {
                iv.setImageResource(R.drawable.make_cal_plus);

            } else if (Cal == '-') {
                iv.setImageResource(R.drawable.make_cal_minus);

            } else if (Cal == '*') {
                iv.setImageResource(R.drawable.make_cal_multi);

            } else if (Cal == '>') {
                iv.setImageResource(R.drawable.make_cal_inequal_left);

            } else if (Cal == '<') {
                iv.setImageResource(R.drawable.make_cal_inequal_right);

            }else if (Cal == '≤') {
                iv.setImageResource(R.drawable.make_cal_inequal2_right);


            } else if (Cal == '≥') {
                iv.setImageResource(R.drawable.make_cal_inequal2_left);
            }
        
       return v;
    }

    /**
     * Scans from startPosition for the '}' that closes the group opened before startPosition. It
     * returns the absolute index of that '}' and the offset from startPosition of the last
     * sliceChar seen at depth 0, with -1 in either slot when nothing is found. Nested braces raise
     * and lower depth, so separators inside them are ignored; scanning "a/{b/c}}" from 0 for '/'
     * returns {7, 1}.
     */
    private int[] getDepthEndPosition (String str, char sliceChar, int startPosition){
        int depth=0;
        int[] result={-1,-1};
        for(int i = startPosition ; i < str.length(); i++){
            char ch = str.charAt(i);
            if(ch == '}'){
                depth = depth-1;
            }
            else if(depth==0 && ch == sliceChar){
                result[1] =i- startPosition;
            }
            else if(ch == '{'){
                depth = depth+1;
            }
            if(depth == -1){
                result[0] = i;
                break;
            }

        }
        return result;
    }

    /**
     * Same closing-brace search without a separator; it returns 0 rather than -1 when no closing
     * '}' exists.
     */
    private int getDepthEndPosition (String str, int startPosition){
        int depth=0;
        int endPosition = 0;
        for(int i = startPosition ; i < str.length(); i++){
            char ch = str.charAt(i);
            if(ch == '}'){
                depth = depth-1;
            }
            else if(ch == '{'){
                depth = depth+1;
            }
            if(depth == -1){
                endPosition = i;
                break;
            }

        }
        return endPosition;
    }


    /**
     * Finds the ')' that closes a '(' opened before startPosition, counting nested parentheses; it
     * returns 0 when none is found. Braces are not tracked here.
     */
    private int getBracketDepthEndPosition (String str, int startPosition){
        int depth=0;
        int endPosition = 0;
        for(int i = startPosition ; i < str.length(); i++){
            char ch = str.charAt(i);
            if(ch == ')'){
                depth = depth-1;
            }
            else if(ch == '('){
                depth = depth+1;
            }
            if(depth == -1){
                endPosition = i;
                break;
            }

        }
        return endPosition;
    }

    /**
     * Serializes an answer-entry layout back into the markup convertProblem reads, appending to
     * answer and returning that same object. EditText text is appended verbatim, and LinearLayouts
     * are recognized by their tag; every LinearLayout child must carry a tag, since getTag() is
     * dereferenced. Other views, and LinearLayouts with unrecognized tags, add nothing.
     */
    Editable convertAnswerStr(LinearLayout layout, Editable answer) {


        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof EditText) {
                answer.append(((EditText) view).getText());
            } else if (view instanceof LinearLayout) {
                LinearLayout dv = (LinearLayout) view;
                String tag = dv.getTag().toString();
                // Fraction: the inner layout's first and third children hold the top and bottom,
                // so EditTexts holding "1" and "2" produce "{1/2}".
                if (tag.equals("frag")) {
                    answer.append('{');
                    LinearLayout innerDv = (LinearLayout) dv.getChildAt(0);
                    LinearLayout innerFrag1 = (LinearLayout) innerDv.getChildAt(0);
                    LinearLayout innerFrag2 = (LinearLayout) innerDv.getChildAt(2);

                    convertAnswerStr(innerFrag1, answer);
                    answer.append('/');
                    convertAnswerStr(innerFrag2, answer);
                    answer.append('}');
                } else if (tag.equals("expo")) {
                    // Exponent: the base comes from the first child and the exponent from the
                    // first child of the second, giving forms such as "{^x^2}".
                    answer.append("{^");

                    LinearLayout innerDv = (LinearLayout) dv.getChildAt(0);
                    LinearLayout innerDv2 = (LinearLayout) dv.getChildAt(1);
                    LinearLayout innerFrag2 = (LinearLayout) innerDv2.getChildAt(0);

                    convertAnswerStr(innerDv, answer);
                    answer.append('^');
                    convertAnswerStr(innerFrag2, answer);
                    answer.append('}');
                } else if (tag.equals("root")) {
                    // Root: only the radicand is written, with no '_' separator, so convertProblem
                    // reads it back as a square root.
                    answer.append("{_");

                    LinearLayout innerDv2 = (LinearLayout) dv.getChildAt(0);
                    LinearLayout innerFrag2 = (LinearLayout) innerDv2.getChildAt(0);

                    convertAnswerStr(innerFrag2, answer);
                    answer.append('}');
                } else if (tag.equals("circul")) {
                    // Repeating decimal, written as "{:…}" around the entered digits.
                    answer.append("{:");

                    LinearLayout innerDv2 = (LinearLayout) dv.getChildAt(0);
                    LinearLayout innerFrag2 = (LinearLayout) innerDv2.getChildAt(0);

                    convertAnswerStr(innerFrag2, answer);
                    answer.append('}');
                } else if (tag.equals("line1")) { // 라인의 계수 표시
                    // Line segments of types 1 to 3 write their digit after "{;", matching the
                    // line branch of convertProblem, as in "{;1AB}".
                    answer.append("{;1");
                    LinearLayout innerDv2 = (LinearLayout) dv.getChildAt(0);
                    LinearLayout innerFrag2 = (LinearLayout) innerDv2.getChildAt(0);

                    convertAnswerStr(innerFrag2, answer);
                    answer.append('}');

                } else if (tag.equals("line2")) { // 라인의 계수 표시
                    answer.append("{;2");
                    LinearLayout innerDv2 = (LinearLayout) dv.getChildAt(0);
                    LinearLayout innerFrag2 = (LinearLayout) innerDv2.getChildAt(0);
                    convertAnswerStr(innerFrag2, answer);
                    answer.append('}');

                } else if (tag.equals("line3")) { // 라인의 계수 표시
                    answer.append("{;3");
                    LinearLayout innerDv2 = (LinearLayout) dv.getChildAt(0);
                    LinearLayout innerFrag2 = (LinearLayout) innerDv2.getChildAt(0);

                    convertAnswerStr(innerFrag2, answer);
                    answer.append('}');
                }

            }
        }
        return answer;
    }


}
