/*
 * Serves as a menu screen whose public handlers each take a View, so a layout's onClick attribute
 * can bind them. Each handler either opens another activity through an explicit Intent, shows a
 * short toast with the shared common_unfinished string, or does nothing. The class also holds six
 * index-aligned arrays of poem titles, authors, texts, dynasty codes and analyses.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalvodor.active.baseclass.BaseActivity;
import com.jalvodor.active.classes.R;

public class OutwardBoundActivity extends BaseActivity {

	/** 标题准备 **/
	String[] name = new String[] { "静夜思", "春晓", "草", "黄鹤楼", "长歌行", "风" };
	/** 作者准备 **/
	String[] MakeMan = new String[] { "李白", "唐浩然", "白居易", "崔颢", "无名氏", "李峤" };
	/** 内容准备 **/
	String[] Content = new String[] {
			"床前明月光，疑是地上霜。举头望明月，低头思故乡。",
			"春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。",
			"离离原上草，一岁一枯荣。野火烧不尽，春风吹又生。",
			"昔人已乘黄鹤去，此地空余黄鹤楼。黄鹤一去不复返，白云千载空悠悠。晴川历历汉阳树，芳草萋萋鹦鹉洲。日暮乡关何处是？烟波江上使人愁。",
			"青青园中葵，朝露待日晞。阳春布德泽，万物生光辉。常恐秋节至，焜黄华叶衰。百川东到海，何时复西归。少壮不努力，老大徒伤悲。",
			"解落三秋叶，能开二月花。过江千尺浪，入竹万竿斜。" };
	/** 朝代名称设置 **/
	int[] Dynasty = new int[] { 1, 1, 1, 1, 2, 1 };
	/**
	 * Entry i here belongs with entry i of name, MakeMan, Content and Dynasty, and all five arrays
	 * hold six entries, so adding a poem means extending every array at the same position.
	 */
	String[] BreakDown = new String[] {
			"《静夜思》是唐代诗人李白所作的一首五绝小诗。此诗描写了秋日夜晚，诗人于屋内抬头望月的所感。",
			"《春晓》是唐代诗人孟浩然隐居在鹿门山时所作，诗人抓住春天的早晨刚刚醒来时的一瞬间展开联想，描绘了一幅春天早晨绚丽的图景，抒发了诗人热爱春天、珍惜春光的美好心情。",
			"《草》是唐代诗人白居易的成名作。此诗通过对古原上野草的描绘，抒发送别友人时的依依惜别之情。",
			"《黄鹤楼》是唐代诗人崔颢创作的一首七言律诗。此诗描写了在黄鹤楼上远眺的美好景色，是一首吊古怀乡之佳作。前四句写登临怀古，后四句写站在黄鹤楼上的所见所思。诗虽不协律，但音节浏亮而不拗口。信手而就，一气呵成，成为历代所推崇的珍品。",
			"《长歌行》是一首汉族古典诗歌，属于汉乐府诗，是劝诫世人惜时奋进的名篇。此诗从整体构思看，主要意思是说时节变换得很快，光阴一去不返，因而劝人要珍惜青年时代，发奋努力，使自己有所作为。",
			"《风》是唐代诗人李峤所作的一首五言绝句。这首诗夸张的手法以及“三”“二”“千”“万”这几个数字巧妙的组合来表现风的强大，也表达了诗人对大自然的敬畏之情。" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outward_bound);
		data();
	}

	/**
	 * 数据显示初始化
	 **/
	private void data() {
	}

	/**
	 * SchulteNumber 数字舒尔特方块按钮单击<br />
	 * 
	 * @param view
	 */
	public void onSchulteNumberButtonClick(View view) {
		// The application context only supplies the package for the explicit component; the launch
		// itself goes through this activity's startActivity, so the new screen joins this
		// activity's task.
		Intent intent = new Intent(getApplicationContext(),
				SchulteNumberSelectionActivity.class);
		startActivity(intent);
	}

	/**
	 * SchultePoetry 诗词舒尔特方块按钮单击<br />
	 * 
	 * @param view
	 */
	public void onSchultePoetryButtonClick(View view) {
	}

	/**
	 * Mental 心算按钮单击<br />
	 * 
	 * @param view
	 */
	public void onMentalButtonClick(View view) {
		// This toast shares the common_unfinished string and the short duration with the other
		// toast-only handlers, so changing that resource changes all of them.
		Toast.makeText(getApplicationContext(), R.string.common_unfinished,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sudoku 数独按钮单击<br />
	 * 
	 * @param view
	 */
	public void onSudokuButtonClick(View view) {

	}

	/**
	 * SuperBrainCHN 汉字按钮单击<br />
	 * 
	 * @param view
	 */
	public void onSuperBrainCHNButtonClick(View view) {
		Toast.makeText(getApplicationContext(), R.string.common_unfinished,
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * Mostbrain 最强大脑按钮单击<br />
	 * 
	 * @param view
	 */
	public void MostbrainButtonClick(View view) {
		// Unlike the other handlers, this name has no on prefix, so a layout onClick attribute
		// must use exactly this name or the click cannot be resolved at runtime.
		Intent intent = new Intent(getApplicationContext(),
				MostbrainActivity.class);
		startActivity(intent);
	}
	/**
	 * PoetrySolitaire 诗词接龙按钮单击<br />
	 * 
	 * @param view
	 */
	public void onPoetrySolitaireButtonClick(View view) {
		Toast.makeText(getApplicationContext(), R.string.common_unfinished,
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * EliminateDigital 数字消消乐按钮单击<br />
	 * 
	 * @param view
	 */
	public void onEliminateDigitalButtonClick(View view) {
		Toast.makeText(getApplicationContext(), R.string.common_unfinished,
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * GuessIdioms 猜成语按钮单击<br />
	 * 
	 * @param view
	 */
	public void onGuessIdiomsButtonClick(View view) {
		Toast.makeText(getApplicationContext(), R.string.common_unfinished,
				Toast.LENGTH_SHORT).show();

	}
}
