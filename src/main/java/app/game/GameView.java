/*
 * Runs one play screen of a lane game: update() steps a phase machine (loading, score roll, play,
 * clear, game over, help) once per frame, and keyPressed turns key codes into changes of the same
 * shared GameState. During play each of seven lanes is driven by coupled state machines called in
 * a fixed order every frame: updateMarker moves the lane's thrown match, updateCustomer walks,
 * stops, catches or lifts the mole in that lane, and updateCharacter animates the player's
 * character, with updateCheer and drawRain around them. They communicate only through GameState
 * fields and this class's static arrays, chiefly matchBuyers[i].state, markers[i].kind,
 * matchGirl.state and lanePending[i], so a change made by one machine is seen later in the same
 * frame or on the next. The counters matchesLeft and progressNow decide how the round ends. Images
 * must be loaded, which load step 1 does, before any drawing method runs.
 */
package app.game;

import javax.microedition.lcdui.Image;

/**
 * Per-frame logic and drawing for one game screen. All mutable game data lives in
 * GameState; this class holds the images and the lookup tables, several of them static
 * and shared.
 */
public class GameView {
	public static final byte KIND_NONE=0,
							  KIND_PINK=1,
							  KIND_BLUE=2,
							  KIND_GREEN=3,
							  KIND_RED=4,
							  KIND_GOLD=5,
							  KIND_SILVER=6,
							  KIND_BLACK=7,
							  KIND_WHITE=8,
							  KIND_NINE=9,
							  KIND_MAX=10;
	
	public static final byte LANE_LEFT=0,
							 LANE_UP=1,
							 LANE_RIGHT=2,
							 LANE_DOWN=3,
							 LANE_FAR=4,
							 LANE_NEAR=5,
							 LANE_OFF=6,
							 LANE_SPARE=7,
							 LANE_LAST=8;
	
	public static final byte STATE_IDLE=0,
							 STATE_RUN=1,
							 STATE_HIT=2,
							 STATE_FALL=3,
							 STATE_DONE=4;
	
	public static final byte STEP_LIMIT=30;
	public static final byte STATE_FIRE=5;
	/**
	 * Copied into GameState.progressMax at load step 25, indexed by level%5; in mode 0, reaching
	 * it with the character idle clears the round. Mode 1 forces level 4, so it reads 2000.
	 */
	public static int[] targetScores={
		500, 1000, 1300, 1500, 2000
	};
	
	/**
	 * Starting value of matchesLeft, indexed by level%5.
	 */
	public static int[] startingMatches={
		20, 20, 20, 30, 35
	};
	
	/**
	 * Frames a settled match (marker kind 3) waits before it lapses, indexed by GameState.level
	 * itself rather than level%5, so level must stay in 0..9. Level 0 allows 250 counted frames,
	 * and the count pauses while that lane's mole is in state 3 or 7.
	 */
	public static int[] stayDelays={
		250, 230, 220, 200, 180,200,180,150,150,140
	};
	
	
	/**
	 * X of each of the seven lanes, shared by the character, moles, markers and cheers; a marker
	 * belongs to a lane when its x equals that lane's entry. Neighbour gaps are 27, 42, 33, 33, 42
	 * and 27 px, which is also how many frames a knock in updateCharacter states 6 and 7 lasts.
	 */
	public static int[] laneX={
		18, 45, 87, 120, 153, 195, 222
	};
	
	/**
	 * Indexed by matchGirl.step in state 1. Once step reaches 7 it is reset before drawing, so the
	 * last entry is never read. recallFrames works the same way in state 5.
	 */
	public static int[] throwFrames={
		0, 1, 2, 2, 3, 3, 0, 255
	};
	
	public static int[] recallFrames={
		0, 0, 0, 12, 12, 12, 12, 255
	};
	
	/**
	 * Indexed by step in state 2, where step is capped at 5, so the last entry is never read. Step
	 * reaches 5 at timer 10, and from then the character climbs 15 px per frame.
	 */
	public static int[] attackFrames={
		0, 0, 0, 4, 4, 5, 255
	};
	
	/**
	 * Indexed by step in state 3, which is entered with step 0; as soon as step reaches 4 the case
	 * either goes to 0 with a reset or to 255, so entry 5 is never read.
	 */
	public static int[] successFrames={
		6, 6, 7, 7, 7, 255
	};
	
	/**
	 * progressNow gained per kind when a caught mole's sparks finish in updateCustomer state 3;
	 * kind 0 gives 50.
	 */
	public static int[] bonusA={
		50, 30, 40, 20
	};
	
	/**
	 * progressNow gained per kind when a lifted mole is collected in updateCustomer state 7 at
	 * timer 20; each entry is twice the bonusA one.
	 */
	public static int[] bonusB={
		100, 60, 80, 40
	};
	
	/**
	 * 1 while the lane has a committed shot, set when a rising shot commits (state 8 passing 240
	 * or a second fire press) and cleared on recall, lapse, catch, collection, or a knock during
	 * the throw. The fire key launches a new shot only in a lane whose entry is 0.
	 */
	public static int[] lanePending={
		0, 0, 0, 0, 0, 0, 0
	};
	
 
	/**
	 * Set to -10 at load step 25 and raised 3 per frame in state 9; it first reaches 262 after 91
	 * frames (-10+3*91=263), and from then the arrival pose is drawn at fixed y.
	 */
	public static int policeY;
	/**
	 * Shots left, starting from startingMatches; each decrement in this class clamps at 0, and the
	 * mode 1 chain bonus caps it at 99. Play ends once it is 0 or less while the character is
	 * idle.
	 */
	public static int matchesLeft;
	
	 
	/**
	 * Pixels the pending shot has risen in state 8, 8 per frame from 0; updateMarker copies it
	 * into the marker's limit and baseY, and the target icon sits at 232 minus it.
	 */
	public static int shotHeight;
	 
	/**
	 * Maps a walking mole's frame 0..3 onto walk poses 0, 1, 0, 2; girlWalkImgs is indexed kind*3
	 * plus this, so kind 3 reaches 11, the last of girlWalkSizes' twelve rows.
	 */
	public static int[] frameOrder={0, 1, 0, 2};
	/**
	 * Indexed by (GameState.tick%8)/2 while the police walk down in state 9, so 0..3, onto the
	 * three policeman images; image 1, the pose held once they arrive, comes between the steps.
	 */
	public static int[] policeFrames={0, 1, 2, 1};
	/**
	 * A walking or waiting mole moves moveStepPixels[kind] px every moveStepTicks[kind] frames:
	 * kind 0 makes 3 px per 3 frames, kind 3 only 1 px per 4, so the 300 px from y -20 to past 280
	 * take about 300 frames at kind 0 and about 1200 at kind 3.
	 */
	public static int[] moveStepTicks={3, 5, 3, 4};
	public static int[] moveStepPixels={3, 2, 2, 1};
	/**
	 * State 6 lifts a mole liftSpeed px per frame, and once the total lift passes liftLimit it
	 * walks again. Kind 0 lifts 3 px per frame and passes 50 after 17 frames.
	 */
	public static int[] liftSpeed={3, 4, 10, 1};
	public static int[] liftLimit={50, 60, 70, 30};
	/**
	 * Mode 1 only: the amount of matchesLeft lost when a mole of that kind escapes past the bottom.
	 */
	public static int[] penalties={5, 3, 2, 1};
	/**
	 * Row is level%5, column is patternIndex, and the value is the mole kind. updateCustomer keeps
	 * patternIndex in 0..7 if it starts there: 8 wraps to 1, 9 to 2.
	 */
	public static int[][] patternTable={
		{0, 2, 2, 2, 2, 3, 3, 3},
		{0, 1, 1, 2, 2, 3, 3, 3},
		{0, 0, 1, 1, 2, 2, 3, 3},
		{0, 0, 1, 1, 2, 2, 2, 3},
		{0, 1, 1, 2, 2, 2, 3, 3}
	};
 
	
	/**
	 * Both are indexed by GameState.frame in drawRain. With six entries, frame must stay in 0..5,
	 * which the /2 and /3 uses elsewhere also assume.
	 */
	public static int[] rainFrames={0, 0, 0, 1, 1, 1};
	public static int[] rainY={0, 40, 80, 120, 160, 200};
	
	/**
	 * Each array is sized to the highest index read: matchGirlImages reaches 16 as 13+step in
	 * states 6 and 7, sirenImages 4 through (tick%10)/2, goldImages 3 through tick%4, and
	 * redEndImages and kemuriImages 2 through frame/2.
	 */
	Image[] holeImages;
	Image[] tileImages;
	Image mizuImage;
	Image lampImage;
	Image lamp2Image;
	Image lamp3Image;
	Image[] miseImages;
	Image[] matchGirlImages;
	Image[] sirenImages;
	Image[] policemanImages;
	Image[] redEndImages;
	Image[] goldImages;
	Image[] speIconImages;
	Image[] rainImages;
	Image[] kemuriImages;
	
	/**
	 * One {w,h} pair per matchGirlImages entry; every draw passes the same index to both the image
	 * array and this table.
	 */
	int[][] matchFrameSizes=
	{
	 {13,42},{13,43},{9,43},{11,54},{13,39},{14,47},{14,47},{16,48},{10,48},
	 {10,50},{9,44},{8,42},{13,36},{17,42},{19,42},{20,42},{21,43}
	};
	
	int[][] girlWalkSizes=
	{
	 {9,45},{9,44},{9,44},{13,45},{13,46},{13,43},{9,45},{11,43},{9,43},
	 {11,44},{9,45},{9,45}
	};
	
	/**
	 * Indexed by frame/2, 0..2, alongside LevelPage.questionImgs drawn over a waiting mole.
	 */
	int[][] questionSizes={{11,12},{9,19},{9,17}};
	/**
	 * Indexed by kind*2+frame/3, at most 3*2+1=7.
	 */
	int[][] girlBackSizes={{13,45},{13,46},{16,43},{20,44},{10,45},{12,47},{14,44},{13,42}};
	int[][] rainSizes={{3,1},{0,25}};
	
	
	/**
	 * Sets GameState.loading around the loads. update() calls it from load step 1 only while
	 * holeImages is null, so images survive from one round to the next until releaseImages clears
	 * them.
	 */
	public void loadImages() {
		GameState.loading=true;
		
		holeImages=new Image[3];
		GameUtil.loadImageSequence(holeImages,0,"img/girl02/g2_hole",0,2);
		
		tileImages=new Image[13];
		GameUtil.loadImageSequence(tileImages,0,"img/girl02/g2_tile",0,12);
		
		miseImages=new Image[2];
		GameUtil.loadImageSequence(miseImages,0,"img/girl02/mise",0,1);
		
		matchGirlImages=new Image[17];
		GameUtil.loadImageSequence(matchGirlImages,0,"img/girl01/g2_match_girl",0,16);
		
		sirenImages=new Image[5];
		GameUtil.loadImageSequence(sirenImages,0,"img/girl01/siren",0,4);
 
		policemanImages=new Image[3];
		GameUtil.loadImageSequence(policemanImages,0,"img/girl01/policeman",0,2);
		 
		redEndImages=new Image[3];
		GameUtil.loadImageSequence(redEndImages,0,"img/girl01/red_end",0,2);		
		
		goldImages=new Image[4];
		GameUtil.loadImageSequence(goldImages,0,"img/Ant01/gold",0,3);		
		
		speIconImages=new Image[13];
		// Only slots 4 and 12 of the thirteen are filled, and drawStage reads just those two.
		GameUtil.loadImageSequence(speIconImages,4,"img/ui/spe_icon",4,4);
		GameUtil.loadImageSequence(speIconImages,12,"img/ui/spe_icon",12,12);
		
		rainImages=new Image[2];
		GameUtil.loadImageSequence(rainImages,0,"img/girl02/rains",0,1);
		
		kemuriImages=new Image[3];
		GameUtil.loadImageSequence(kemuriImages,0,"img/princess01/kemuri",0,2);
		
		mizuImage=GameUtil.loadImage("img/girl02/mizu");		
		lampImage=GameUtil.loadImage("img/girl02/g2_lamp");		
		lamp2Image=GameUtil.loadImage("img/girl02/g2_lamp2");		
		lamp3Image=GameUtil.loadImage("img/girl02/g2_lamp3");		 
		GameState.loading=false;
	}	
	
 
	/**
	 * Drops every image this class loaded and asks for collection, so the next load step 1 sees
	 * holeImages null and calls loadImages again; the LevelPage images are left alone. keyPressed
	 * calls it when key -7 leaves the help screen for screen 13.
	 */
	public void releaseImages() {
		holeImages=null;
		tileImages=null;
		mizuImage=null;		
		lampImage=null;		
		lamp2Image=null;		
		lamp3Image=null;
		miseImages=null;
		matchGirlImages=null;
		sirenImages=null;
		policemanImages=null;
		redEndImages=null;
		goldImages=null;
		speIconImages=null;
		kemuriImages=null;
		rainImages=null;
		
		GameUtil.runGc();
	}
	 
	
	/**
	 * Builds a 50x50 hole from one image drawn four times, passing 0..3 as the eighth argument and
	 * placing the copies 25 px apart: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
	 */
	void drawHole(int px,int py,int idx)
	{
		GameUtil.drawImageAnchored(px,py,holeImages[idx],0,0,0,0,holeImages[idx].getWidth()-1,holeImages[idx].getHeight()-1);
		GameUtil.drawImageAnchored(px+25,py,holeImages[idx],0,0,0,1,holeImages[idx].getWidth()-1,holeImages[idx].getHeight()-1);
		GameUtil.drawImageAnchored(px+25,py+25,holeImages[idx],0,0,0,2,holeImages[idx].getWidth()-1,holeImages[idx].getHeight()-1);
		GameUtil.drawImageAnchored(px,py+25,holeImages[idx],0,0,0,3,holeImages[idx].getWidth()-1,holeImages[idx].getHeight()-1);
	}
	
	/**
	 * Draws only two corners of a hole; cornerA and cornerB pick them using drawHole's numbering.
	 * Any other value keeps the top-left offset.
	 */
	void drawHoleCorners(int px,int py,int idx,int cornerA,int cornerB)
	{
		int tx1=px,tx2=px;
		int ty1=py,ty2=py;
		
		if (cornerA==1)
		{
			tx1=px+25;
		}
		else if (cornerA==2)
		{
			tx1=px+25;
			ty1=py+25;
		}
		else if (cornerA==3)
		{
			ty1=py+25;
		}
		
		if (cornerB==1)
		{
			tx2=px+25;
		}
		else if (cornerB==2)
		{
			tx2=px+25;
			ty2=py+25;
		}
		else if (cornerB==3)
		{
			ty2=py+25;
		}
		
		GameUtil.drawImageAnchored(tx1,ty1,holeImages[idx],0,0,0,cornerA,holeImages[idx].getWidth()-1,holeImages[idx].getHeight()-1);
		GameUtil.drawImageAnchored(tx2,ty2,holeImages[idx],0,0,0,cornerB,holeImages[idx].getWidth()-1,holeImages[idx].getHeight()-1);
	}
	 
	
	/**
	 * Draws the static street: two side strips (x 6..65 and 174..233) of 35 px tile rows with tile
	 * 3 used twice, a centre road from x 66 to 173 in four bands, four full holes at x 120, half
	 * holes on both road edges, six lamps and the shop fronts.
	 */
	void drawBoard()
	{
		GameUtil.tileImage(tileImages[1],6,0,65,36,0,0,0,0);
		GameUtil.tileImage(tileImages[2],6,36,65,71,0,0,0,0);
		GameUtil.tileImage(tileImages[3],6,71,65,106,0,0,0,0);
		GameUtil.tileImage(tileImages[3],6,106,65,141,0,0,0,0);
		GameUtil.tileImage(tileImages[4],6,141,65,176,0,0,0,0);
		GameUtil.tileImage(tileImages[5],6,176,65,211,0,0,0,0);	
		GameUtil.tileImage(tileImages[6],6,211,65,246,0,0,0,0);
		GameUtil.tileImage(tileImages[7],6,246,65,310,0,0,0,0);
		GameUtil.tileImage(tileImages[1],174,0,233,36,0,0,0,0);
		GameUtil.tileImage(tileImages[2],174,36,233,71,0,0,0,0);
		GameUtil.tileImage(tileImages[3],174,71,233,106,0,0,0,0);
		GameUtil.tileImage(tileImages[3],174,106,233,141,0,0,0,0);
		GameUtil.tileImage(tileImages[4],174,141,233,176,0,0,0,0);	
		GameUtil.tileImage(tileImages[5],174,176,233,211,0,0,0,0);	
		GameUtil.tileImage(tileImages[6],174,211,233,246,0,0,0,0);
		GameUtil.tileImage(tileImages[7],174,246,233,310,0,0,0,0);
		GameUtil.tileImage(tileImages[9],66,0,173,48,0,0,0,0);
		GameUtil.tileImage(tileImages[10],66,48,173,95,0,0,0,0);
		GameUtil.tileImage(tileImages[11],66,95,173,142,0,0,0,0);
		GameUtil.tileImage(tileImages[12],66,142,173,320,0,0,0,0);
		
		drawHole(120,25,0);
		drawHole(120,98,1);
		drawHole(120,173,2);
		drawHole(120,245,2);	
		// Corners 1 and 2 are a hole's right-hand half, so these show as half holes at the road's
		// left edge; the x 173 calls below use corners 3 and 0, the left-hand half, at the right
		// edge.
		drawHoleCorners(66,62,0,1,2);
		drawHoleCorners(66,134,1,1,2);
		drawHoleCorners(66,224,2,1,2);	
		drawHoleCorners(66,281,2,1,2);	
		
		drawHoleCorners(173,62,0,3,0);
		drawHoleCorners(173,134,1,3,0);
		drawHoleCorners(173,224,2,3,0);		
		drawHoleCorners(173,281,2,3,0);

		
		GameUtil.drawImageAnchored(67,64+0,lamp2Image,0,0,0,0,9,50);		
 
		GameUtil.drawImageAnchored(172,64+0,lamp2Image,0,0,0,0,9,50);		
 
		GameUtil.drawImageAnchored(67,134+0,lamp3Image,0,0,0,0,9,50);		
 
		GameUtil.drawImageAnchored(172,134+0,lamp3Image,0,0,0,0,9,50);	 
				
		GameUtil.drawImageAnchored(67,224+0,lampImage,0,0,0,0,9,50);		
 
		GameUtil.drawImageAnchored(172,224+0,lampImage,0,0,0,0,9,50);	 
		
		
		// The left shop column uses images 0, 1, 0, 0 down the screen; the right column passes 1
		// where the left passes 0, as updateCharacter does for a knock to the right, and sits at
		// 240 minus the image width so its right edge meets x 240.
		GameUtil.drawImageTransformed(0,0,miseImages[0],0,0,0,0,0);
		GameUtil.drawImageTransformed(0,0+80,miseImages[1],0,0,0,0,0);
		GameUtil.drawImageTransformed(0,0+140,miseImages[0],0,0,0,0,0);
		GameUtil.drawImageTransformed(0,0+200,miseImages[0],0,0,0,0,0);
		
		GameUtil.drawImageTransformed(240-miseImages[1].getWidth(),0,miseImages[1],0,0,1,0,0);
		GameUtil.drawImageTransformed(240-miseImages[1].getWidth(),0+80,miseImages[1],0,0,1,0,0);	
		GameUtil.drawImageTransformed(240-miseImages[0].getWidth(),0+140,miseImages[0],0,0,1,0,0);
		GameUtil.drawImageTransformed(240-miseImages[0].getWidth(),0+200,miseImages[0],0,0,1,0,0);	
		
	}
	
	 
	/**
	 * Zeroes the character's timer and step. The animated states count from these (throw sound at
	 * timer 8, marker launch at 10, step indexing the frame tables), so each switch into states 1,
	 * 2, 3, 5, 6, 7 and 8 calls this first.
	 */
	void resetGirlAnim()
	{
		GameState.matchGirl.timer=0;
		GameState.matchGirl.step=0;
	}
	
	/**
	 * Advances and draws the character by matchGirl.state. State 255 marks a catch in progress and
	 * has no case, so the character is not drawn until the catch chain ends.
	 */
	void updateCharacter()
	{
		switch (GameState.matchGirl.state)
		{
		// Idle: the combo counter is zeroed on every idle frame, so comboCounter only counts
		// catches within one unbroken chain of state 255. The pose alternates every 4 ticks
		// through (tick%8)/4.
		case 0:
			GameState.comboCounter.value=0;
 
			GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index],GameState.matchGirl.posY,matchGirlImages[(GameState.tick%8)/4],0,0,0,0,
			matchFrameSizes[(GameState.tick%8)/4][0],matchFrameSizes[(GameState.tick%8)/4][1]);

			
			// A kind 1 mole in the character's lane shows LevelPage.bikuriImgs above the
			// character; keyPressed's down key does not catch that kind.
			if (GameState.matchBuyers[GameState.matchGirl.index].kind==1)
			{

				GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index],GameState.matchGirl.posY-50,LevelPage.bikuriImgs[GameState.frame/3],0,0,0,0,3,LevelPage.bikuriImgs[GameState.frame/3].getHeight()-3);
			}
			
		break;
		
		// Throw: step rises on even timer values, so it reaches 7 at timer 14 and the throw lasts
		// 14 frames; the sound plays at timer 8 when options[0] is 1.
		case 1:
			GameState.matchGirl.timer++;
			if (GameState.matchGirl.timer%2==0) 
			{
				GameState.matchGirl.step++;
			}
			
			if (GameState.matchGirl.timer==8&&GameState.options[0]==1) 
			{
				MainCanvas.midiPlayer.onCue(12);
			}
			
			// Kind 2 makes updateMarker start raising this lane's marker.
			if (GameState.matchGirl.timer==10) 
			{
				GameState.markers[GameState.matchGirl.index].kind=2;
			}
			
			if (GameState.matchGirl.step>=7) 
			{
  
				resetGirlAnim();	
				GameState.matchGirl.state= 0;
			}
	
			GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index],GameState.matchGirl.posY,matchGirlImages[throwFrames[GameState.matchGirl.step]],0,0,0,0,
			matchFrameSizes[throwFrames[GameState.matchGirl.step]][0],matchFrameSizes[throwFrames[GameState.matchGirl.step]][1]);
	 
			
			if (GameState.matchBuyers[GameState.matchGirl.index].kind==1)
			{

				GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index],GameState.matchGirl.posY-50,LevelPage.bikuriImgs[GameState.frame/3],0,0,0,0,3,LevelPage.bikuriImgs[GameState.frame/3].getHeight()-3);
			}		 
		break;
		
		// Attack: the character climbs toward the mole in her lane and switches to state 3 once
		// SceneRenderer.isNear(..., 30) returns nonzero for their two y values.
		case 2:
			GameState.matchGirl.timer++;
			if (GameState.matchGirl.timer%2==0) 
			{
				GameState.matchGirl.step++;
				if (GameState.matchGirl.step>5) 
				{
					GameState.matchGirl.step=5;
				}
				
			}

			if (GameState.matchGirl.step==5) 
			{
				GameState.matchGirl.posY-=15;
			}

			
	 		GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index],GameState.matchGirl.posY,matchGirlImages[attackFrames[GameState.matchGirl.step]],0,0,0,0,
			matchFrameSizes[attackFrames[GameState.matchGirl.step]][0],matchFrameSizes[attackFrames[GameState.matchGirl.step]][1]);
			
			
			if (SceneRenderer.isNear(GameState.matchBuyers[GameState.matchGirl.index].y,GameState.matchGirl.posY,30)!=0) 
			{				
				resetGirlAnim();
				GameState.matchGirl.state= 3;
 
				if (GameState.options[3]==1)
				{
				}
			
			}

		break;
		
		// Success: step reaches 4 at timer 8; then the mole in this lane is set to lift (state 6)
		// and the character either moves on to the next waiting mole or goes idle at y 262.
		case 3:
			GameState.matchGirl.timer++;
			if (GameState.matchGirl.timer==1&&GameState.options[0]==1)
			{
				MainCanvas.midiPlayer.onCue(16);
			}
			
			if (GameState.matchGirl.timer%2==0) 
			{
				GameState.matchGirl.step++;
			}

			GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index],GameState.matchGirl.posY,matchGirlImages[successFrames[GameState.matchGirl.step]],0,0,0,0,
			matchFrameSizes[successFrames[GameState.matchGirl.step]][0],matchFrameSizes[successFrames[GameState.matchGirl.step]][1]);
			
			if (GameState.matchGirl.step>=4) 
			{
				GameState.matchBuyers[GameState.matchGirl.index].state=6;
				// Each non-waiting mole met before the first waiting one sets the character idle;
				// finding a waiting mole then overrides that with 255 and breaks. With none
				// waiting she ends idle.
				for (int i=0;i<7;i++)
				{
					if (GameState.matchBuyers[i].state==2)
					{
						GameState.matchBuyers[i].state=3;
						GameState.matchBuyers[i].timer=0;
						GameState.matchGirl.index=i;
						initSparksAtCustomer(GameState.matchGirl.index);
						GameState.matchGirl.state=255;
						GameState.markers[GameState.matchGirl.index].kind=0;
						
						GameState.comboCounter.value++;
						GameState.comboCounter.step=0;
						break;
					}

					else 
					{
						GameState.matchGirl.state= 0;
						resetGirlAnim();
						GameState.matchGirl.posY=262;
					}
				}
				
			}
 		
	 break;
		// Recall: the same 14-frame step timing as the throw; at the end the lane is freed and a
		// mole waiting at it (state 2) walks on. The character is drawn 30 px below the marker's
		// y.
		case 5:

			GameState.matchGirl.timer++;
			if (GameState.matchGirl.timer%2==0) 
			{
				GameState.matchGirl.step++;
			}

			if (GameState.matchGirl.step>=7) 
			{

				lanePending[GameState.matchGirl.index]=0;
				GameState.markers[GameState.matchGirl.index].kind=0;
				
				resetGirlAnim();
				 
				GameState.matchGirl.posY=262;
				GameState.matchGirl.state=0;

				if (GameState.matchBuyers[GameState.matchGirl.index].state==2)
				{
					GameState.matchBuyers[GameState.matchGirl.index].state=1;
					
				}
			}
			
			GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index],GameState.markers[GameState.matchGirl.index].y+30,matchGirlImages[recallFrames[GameState.matchGirl.step]],0,0,0,0,
			matchFrameSizes[recallFrames[GameState.matchGirl.step]][0],matchFrameSizes[recallFrames[GameState.matchGirl.step]][1]);

	 	
	 break;
	 
		case 6:
			// Images 13..16 cycle one per frame while knocked.
			GameState.matchGirl.step++;
			if (GameState.matchGirl.step>3) 
			{
				GameState.matchGirl.step=0;
			}
  			
			// The sparks started by initSparksAtGirl fly alongside; the knock ends on distance
			// covered, not on the sparks.
			GameState.result=updateSparks();

			// knocked one lane to the left
			GameState.matchGirl.shift--;
			// The character shifts 1 px per frame until the gap to the next lane is covered; lane
			// 3 to 2 takes 120-87=33 frames. Arriving takes 100 score, floored at 0. updateCustomer never
			// knocks lane 0 left or lane 6 right, so index stays in 0..6.
			if (GameUtil.abs(GameState.matchGirl.shift)>=laneX[GameState.matchGirl.index]-laneX[GameState.matchGirl.index-1])
			{
				GameState.matchGirl.state=0;
				GameState.matchGirl.index--;
					
				GameState.progressNow-=100;
				if (GameState.progressNow<0) 
				{
					GameState.progressNow=0;
				}				 
	 
				resetGirlAnim();
				GameState.matchGirl.shift=0;
			}

			GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index]+GameState.matchGirl.shift,GameState.matchGirl.posY,
			matchGirlImages[13+GameState.matchGirl.step],0,0,0,0,
			matchFrameSizes[13+GameState.matchGirl.step][0],matchFrameSizes[13+GameState.matchGirl.step][1]);

		break;
	 	
		// Mirror of state 6 toward the right: the draw passes 1 where state 6 passes 0, and
		// arriving costs the same 100 progress.
		case 7:
			GameState.matchGirl.step++;
			if (GameState.matchGirl.step>3) 
			{
				GameState.matchGirl.step=0;
			}

			GameState.result=updateSparks();
			
			// knocked one lane to the right
			GameState.matchGirl.shift++;
			if (GameUtil.abs(GameState.matchGirl.shift)>=laneX[GameState.matchGirl.index+1]-laneX[GameState.matchGirl.index])
			{
				GameState.matchGirl.state=0;
				GameState.matchGirl.index++;
					
				GameState.progressNow-=100;
				if (GameState.progressNow<0) 
				{
					GameState.progressNow=0;
				}					
				
				resetGirlAnim();
				GameState.matchGirl.shift=0;
			}

			GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index]+GameState.matchGirl.shift,GameState.matchGirl.posY,
			matchGirlImages[13+GameState.matchGirl.step],0,0,1,0,
			matchFrameSizes[13+GameState.matchGirl.step][0],matchFrameSizes[13+GameState.matchGirl.step][1]);

 		
	 break;
	 
	 // Shot rising: the target icon climbs 8 px per frame from 30 px above the character. Left
	 // alone it passes 240 on the 31st frame (31*8=248) and commits there, using one match; a
	 // second fire press commits it earlier through keyPressed.
	 case 8:
		 
			shotHeight+=8;


			GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index],GameState.matchGirl.posY,matchGirlImages[(GameState.tick%8)/4],0,0,0,0,
			matchFrameSizes[(GameState.tick%8)/4][0],matchFrameSizes[(GameState.tick%8)/4][1]);

			GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index],(GameState.matchGirl.posY-30)-shotHeight,LevelPage.targetImg,0,0,0,0,9,9);

			
			if (GameState.matchBuyers[GameState.matchGirl.index].kind==1)
			{
				GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index],GameState.matchGirl.posY-50,LevelPage.bikuriImgs[GameState.frame/3],0,0,0,0,3,LevelPage.bikuriImgs[GameState.frame/3].getHeight()-3);
			}
			
			if (shotHeight>240) 
			{
				resetGirlAnim();

				GameState.matchGirl.state=1;
				lanePending[GameState.matchGirl.index]=1;
				
				matchesLeft--;
				
				if (matchesLeft<0) 
				{
					matchesLeft=0;
				}					
				
				GameState.markers[GameState.matchGirl.index].kind=1;
			}			
	 break ;
	 
	 // Game over: the character stands at lane 3's x while the police walk down at x 93 from
	 // policeY; once policeY reaches 262 the red_end frames and a fixed police pose at y 223 and
	 // 262 are drawn.
	 case 9:
		 
			policeY+=3;
			if (policeY<262)
			{
				GameUtil.drawImageAnchored(laneX[3],GameState.matchGirl.posY,matchGirlImages[(GameState.tick%8)/4],0,0,0,0,
				matchFrameSizes[(GameState.tick%8)/4][0],matchFrameSizes[(GameState.tick%8)/4][1]);

				GameUtil.drawImageAnchored(93,policeY-39,sirenImages[(GameState.tick%10)/2],0,0,0,0,4,11);
				GameUtil.drawImageAnchored(93,policeY,policemanImages[policeFrames[(GameState.tick%8)/2]],0,0,0,0,15,41);
  
 
			}
			else 
			{
				GameUtil.drawImageAnchored(laneX[3],GameState.matchGirl.posY,redEndImages[GameState.frame/2],0,0,0,0,15,43);
				
				GameUtil.drawImageAnchored(93,223,sirenImages[(GameState.tick%10)/2],0,0,0,0,4,11);
				GameUtil.drawImageAnchored(93,223+39,policemanImages[1],0,0,0,0,15,41);
 
 
			}
				
 
	 break;
	 
	 // Clear pose: images 10 and 11 alternate every 4 ticks.
	 case 10:
		
			GameUtil.drawImageAnchored(laneX[GameState.matchGirl.index],GameState.matchGirl.posY,matchGirlImages[10+(GameState.tick%8)/4],0,0,0,0,
			matchFrameSizes[10+(GameState.tick%8)/4][0],matchFrameSizes[10+(GameState.tick%8)/4][1]);


	 break;
	 
	 }
	
	}
	
	/**
	 * Starts the four shared sparks 50 px above mole lane, using its own lane field for x: i/2+1
	 * and i%2 give speeds 1, 1, 2, 2 and directions 0, 1, 0, 1, so two go each way at each speed.
	 * initSparksAtGirl does the same above the character; both write GameState.sparks, so a new
	 * burst replaces one in flight.
	 */
	void initSparksAtCustomer(int lane)
	{
		for (int i=0;i<4;i++)
		{
			GameState.sparks[i].x=laneX[GameState.matchBuyers[lane].lane];
			GameState.sparks[i].y=GameState.matchBuyers[lane].y-50;
			GameState.sparks[i].drop=0;
			GameState.sparks[i].count=0;
			GameState.sparks[i].speed=(i/2)+1;
			GameState.sparks[i].dir=i%2;	 
				
		}	
	}
	
	void initSparksAtGirl()
	{
		for (int i=0;i<4;i++)
		{
			GameState.sparks[i].x=laneX[GameState.matchGirl.index];
			GameState.sparks[i].y=GameState.matchGirl.posY-50;
			GameState.sparks[i].drop=0;
			GameState.sparks[i].count=0;
			GameState.sparks[i].speed=(i/2)+1;
			GameState.sparks[i].dir=i%2;	 
		}
	}
	
	/**
	 * Moves and draws all four sparks and returns 1 once spark 0's drop reaches 90, else 0;
	 * callers take that as the end of the effect. Since count++<3 tests before incrementing, the
	 * first three calls rise and lower drop by a random amount, after which drop grows 6 per call:
	 * from a drop of -6 the 1 comes 16 calls later.
	 */
	int updateSparks()
	{

		for (int i=0;i<4;i++) 
		{
			if (GameState.sparks[i].dir==0)
			{
				GameState.sparks[i].x+=GameState.sparks[i].speed;			
			}
			else 
			{
				GameState.sparks[i].x-=GameState.sparks[i].speed;
			}
			
						
			// rise for the first frames, then fall
			if (GameState.sparks[i].count++<3)
			{			
				GameState.sparks[i].y-=GameUtil.randomInt(3)+1;
				GameState.sparks[i].drop-=GameUtil.randomInt(3)+1;							
			}
			else 
			{
				// Below drop 40 a spark falls 7 px per call; from 40 on it bobs 5 px up or down by
				// GameState.frameToggle.
				if (GameState.sparks[i].drop<40)
				{
					GameState.sparks[i].y+=7;
				}
				else  if (GameState.frameToggle!=0)
				{
					GameState.sparks[i].y-=5;
				}
				else 
				{
						GameState.sparks[i].y+=5;
				}
				
				GameState.sparks[i].drop+=6;
			}
			
	
		GameUtil.drawImageTransformed(GameState.sparks[i].x,GameState.sparks[i].y,goldImages[GameState.tick%4],0,0,0,0,3);
		 
		
	  }
		if (GameState.sparks[0].drop>=90)
		{
			 
			return 1;
		}
		
		return 0;				
	}
	
	
	/**
	 * Advances and draws mole i, whose lane is set to i on spawn, through states 0 spawn, 5 delay,
	 * 1 walk, 2 wait, 3 caught, 6 lift, 7 collected and 8 smoke. Drawing is clipped by
	 * setClip(0,0,239,289) and reset at the end; the switch has no return, so the reset is never
	 * skipped.
	 */
	void updateCustomer(int i)
	{
		GameUtil.setClip(0,0,239,289);
		 
	
		switch (GameState.matchBuyers[i].state)
		{
		// Spawn: picks the kind from patternTable by level%5 and an advancing patternIndex, places
		// the mole at y -20 and waits a random delay in state 5 before walking.
		case 0:
			
			GameState.patternIndex+=GameUtil.randomInt(2)+1;
			if (GameState.patternIndex>7) 
			{
				GameState.patternIndex%=7;
			}
			
			GameState.matchBuyers[i].lane=i;
			GameState.matchBuyers[i].y=-20;

			GameState.matchBuyers[i].kind=patternTable[GameState.level%5][GameState.patternIndex];
			GameState.matchBuyers[i].timer=GameUtil.randomInt(20)+20;

			GameState.matchBuyers[i].state=5;
		break;
		
		case 1:
			GameState.matchBuyers[i].timer++;

			if (GameState.matchBuyers[i].timer%moveStepTicks[GameState.matchBuyers[i].kind]==0) 
			{
				GameState.matchBuyers[i].frame++;
			}

			if (GameState.matchBuyers[i].timer%moveStepTicks[GameState.matchBuyers[i].kind]==0) 
			{
				GameState.matchBuyers[i].y+=moveStepPixels[GameState.matchBuyers[i].kind];
			}
		
			if (GameState.matchBuyers[i].frame>3) 
			{
				GameState.matchBuyers[i].frame=0;
			}
			
			// While a settled match is in this lane and the mole is in the 40 px below it, the
			// mole blinks: it is drawn only when tick%10 is 3 or more, 7 of every 10 ticks.
			if (GameState.markers[i].kind==3)
				{
				if (GameState.matchBuyers[i].y>GameState.markers[i].y&&GameState.matchBuyers[i].y<GameState.markers[i].y+40)
				{

					if ((GameState.tick%10)>=3) 
					{
						GameUtil.drawImageAnchored(laneX[GameState.matchBuyers[i].lane],GameState.matchBuyers[i].y,LevelPage.girlWalkImgs[GameState.matchBuyers[i].kind*3+frameOrder[GameState.matchBuyers[i].frame]],0,0,0,0,
								girlWalkSizes[GameState.matchBuyers[i].kind*3+frameOrder[GameState.matchBuyers[i].frame]][0],girlWalkSizes[GameState.matchBuyers[i].kind*3+frameOrder[GameState.matchBuyers[i].frame]][1]);

		
					}
		
				}
				else 
				{
					GameUtil.drawImageAnchored(laneX[GameState.matchBuyers[i].lane],GameState.matchBuyers[i].y,LevelPage.girlWalkImgs[GameState.matchBuyers[i].kind*3+frameOrder[GameState.matchBuyers[i].frame]],0,0,0,0,
							girlWalkSizes[GameState.matchBuyers[i].kind*3+frameOrder[GameState.matchBuyers[i].frame]][0],girlWalkSizes[GameState.matchBuyers[i].kind*3+frameOrder[GameState.matchBuyers[i].frame]][1]);

		
				}
			}
			else 
			{
				GameUtil.drawImageAnchored(laneX[GameState.matchBuyers[i].lane],GameState.matchBuyers[i].y,LevelPage.girlWalkImgs[GameState.matchBuyers[i].kind*3+frameOrder[GameState.matchBuyers[i].frame]],0,0,0,0,
						girlWalkSizes[GameState.matchBuyers[i].kind*3+frameOrder[GameState.matchBuyers[i].frame]][0],girlWalkSizes[GameState.matchBuyers[i].kind*3+frameOrder[GameState.matchBuyers[i].frame]][1]);

	
			}
	
			
			// A walking mole stops (state 2) when it is above a settled match in its own lane and
			// isNear within 30; matching is by x, so markers parked at x 1000 never match.
			for (int j=0;j<7;j++)
			{
				if (GameState.markers[j].kind==3) 
				{					
					if (GameState.matchBuyers[i].y<GameState.markers[j].y&&laneX[GameState.matchBuyers[i].lane]==GameState.markers[j].x)
					{
						if (SceneRenderer.isNear(GameState.matchBuyers[i].y,GameState.markers[j].y,30)!=0) 
						{
							
							GameState.matchBuyers[i].state=2;

						}
					}									
				}
			}


			// Walking into the idle, throwing or aiming character knocks her one lane: right from
			// lane 0, left from lane 6, otherwise at random. A throw in progress is abandoned and
			// its lane freed.
			if ((GameState.matchGirl.state==0||GameState.matchGirl.state==1||GameState.matchGirl.state==8)&&
			SceneRenderer.isNear(GameState.matchGirl.posY,GameState.matchBuyers[i].y,10)!=0&&laneX[GameState.matchGirl.index]==laneX[GameState.matchBuyers[i].lane]) 
			{
				
				
				if (GameState.matchGirl.state==1)
				{
					lanePending[i]=0;
					GameState.markers[i].kind=0;
					
				}
	
				resetGirlAnim();
				
				if (GameState.matchGirl.index==0)
				{
					GameState.matchGirl.state=7;
					initSparksAtGirl();
				}
				else if(GameState.matchGirl.index==6)
				{
					GameState.matchGirl.state=6;
					initSparksAtGirl();
				}
				else 
				{
					if (GameUtil.randomInt(2)!=0)
					{
							GameState.matchGirl.state=7;
							initSparksAtGirl();
					}
					else 
					{
							GameState.matchGirl.state=6;
							initSparksAtGirl();
					}
					
				}
				
				if (GameState.options[3]==1) 
				{
				}	
				
				
				
			}

			
 			// Escaping past y 280 costs one progress point, floored at 0, and in mode 1
 			// penalties[kind] matches; state 0 respawns the mole on the next call.
 			if (GameState.matchBuyers[i].y>280) 
			{
				GameState.progressNow--;
				if (GameState.progressNow<0)
				{
					GameState.progressNow=0;
				}
			
				GameState.matchBuyers[i].timer=0;
				GameState.matchBuyers[i].frame=0;
				GameState.matchBuyers[i].state=0;
				
				if (GameState.mode==1) 
				{
					matchesLeft-=penalties[GameState.matchBuyers[i].kind];
					if (matchesLeft<0) 
					{
						matchesLeft=0;
					}					
				}	
			}
		
		break;
		
		// Waiting: the mole keeps creeping at its walking speed under a question mark and walks on
		// (state 1) once its y passes the marker whose x is its lane's; a kind 0 mole that stopped
		// 30 px above the match passes it after about 30 frames.
		case 2:
			GameState.matchBuyers[i].timer++;

			if (GameState.matchBuyers[i].timer%moveStepTicks[GameState.matchBuyers[i].kind]==0) 
			{
				GameState.matchBuyers[i].frame++;
			}

			if (GameState.matchBuyers[i].timer%moveStepTicks[GameState.matchBuyers[i].kind]==0) 
			{
				GameState.matchBuyers[i].y+=moveStepPixels[GameState.matchBuyers[i].kind];
			}

			if (GameState.matchBuyers[i].frame>3) 
			{
				GameState.matchBuyers[i].frame=0;
			}

			
			GameUtil.drawImageAnchored(laneX[GameState.matchBuyers[i].lane],GameState.matchBuyers[i].y	,LevelPage.girlWalkImgs[GameState.matchBuyers[i].kind*3+frameOrder[GameState.matchBuyers[i].frame]],0,0,0,0,
			girlWalkSizes[GameState.matchBuyers[i].kind*3+frameOrder[GameState.matchBuyers[i].frame]][0],girlWalkSizes[GameState.matchBuyers[i].kind*3+frameOrder[GameState.matchBuyers[i].frame]][1]);
						
			GameUtil.drawImageAnchored(laneX[GameState.matchBuyers[i].lane]-7,GameState.matchBuyers[i].y	-45,LevelPage.questionImgs[GameState.frame/2],0,0,0,0,questionSizes[GameState.frame/2][0],questionSizes[GameState.frame/2][1]);
			
			
			for (int j=0;j<7;j++)
			{
				if (GameState.matchBuyers[i].y>GameState.markers[j].y&&laneX[GameState.matchBuyers[i].lane]==GameState.markers[j].x)  		
				{
					GameState.matchBuyers[i].state=1;

				}	
			}

			
		break;
		
		// Caught: the mole's back image and the character images 8 and 9 are drawn while the
		// sparks play; when updateSparks reports the end, the catch is scored and the character
		// chains to the next waiting mole.
		case 3:
  			GameState.matchBuyers[i].timer++;
			if (GameState.matchBuyers[i].timer==1 && GameState.options[0]==1)
			{
				MainCanvas.midiPlayer.onCue(19);
			}
 
			if (updateSparks()!=0)
			{	
				// chain to the next waiting mole, if any
				for (int j=0;j<7;j++)
				{
					if (GameState.matchBuyers[j].state==2)
					{								
										
		 				GameState.matchBuyers[j].state=3;
						GameState.matchBuyers[j].timer=0;
						GameState.matchGirl.index=j;
						initSparksAtCustomer(GameState.matchGirl.index);
						GameState.matchGirl.state=255;
						GameState.markers[GameState.matchGirl.index].kind=0;
						
						GameState.comboCounter.value++;
						
						if (GameState.comboCounter.value==4) 
						{
							GameUtil.setFlag(13,1);
						}
				
						if (GameState.comboCounter.value==6) 
						{
							GameUtil.setFlag(13,2);
						}
						
						
						if (GameState.mode==1) 
						{
							matchesLeft+=3;
							if (matchesLeft>99) 
							{
								matchesLeft=99;
							}		
						}
						
						GameState.comboCounter.step=0;
				
						break;
					}
					else 
					{
					GameState.matchGirl.posY=262;

					GameState.matchGirl.state= 0;
					}
				}
			
					matchesLeft--;
					if (matchesLeft<0) 
					{
						matchesLeft=0;
					}		
			
			
				lanePending[i]=0;
				GameState.markers[i].kind=0;
				GameState.matchBuyers[i].state=0;
				 
				GameState.score+=100;
				GameState.cheerGauge+=5;
	
				GameState.progressNow+=bonusA[GameState.matchBuyers[i].kind];
			
				// Scoring uses the combo already raised for the next chained catch: with A, B and
				// C waiting in turn, the down key makes it 1 for A, chaining to B makes 2,
				// chaining to C makes 3, so B's finish adds 3*500=1500 score and 150 progress.
				if (GameState.comboCounter.value>=3)
				{
					GameState.score+=GameState.comboCounter.value*500;
					GameState.progressNow+=GameState.comboCounter.value*50;
				}
			
			
			}

			GameUtil.drawImageAnchored(laneX[GameState.matchBuyers[i].lane],GameState.matchBuyers[i].y,LevelPage.girlBackImgs[GameState.matchBuyers[i].kind*2+GameState.frame/3],0,0,0,0,
			girlBackSizes[GameState.matchBuyers[i].kind*2+GameState.frame/3][0],girlBackSizes[GameState.matchBuyers[i].kind*2+GameState.frame/3][1]);

			// Java's + binds tighter than ^, so this is (8+frame/3)^1: frames 0..2 give image 9,
			// frames 3..5 give 8.
			GameUtil.drawImageAnchored(laneX[GameState.matchBuyers[i].lane],GameState.matchBuyers[i].y+24,matchGirlImages[8+GameState.frame/3^1],0,0,0,0,
			matchFrameSizes[8+GameState.frame/3^1][0],matchFrameSizes[8+GameState.frame/3^1][1]);	
		 
 
		break;

		// Spawn delay: counts down the random timer set in state 0 and draws nothing.
		case 5:
  			GameState.matchBuyers[i].timer--;

			if (GameState.matchBuyers[i].timer<=0)
			{ 
				GameState.matchBuyers[i].timer=0;
				GameState.matchBuyers[i].state=1;
			}
		 
		break;
		
		// Lift, started by a successful attack. Reaching the marker wins over the offset limit in
		// the same frame, because offset is zeroed first and the later check then fails.
		case 6:
  			GameState.matchBuyers[i].y-=liftSpeed[GameState.matchBuyers[i].kind];
			GameState.matchBuyers[i].offset+=liftSpeed[GameState.matchBuyers[i].kind];
  
			GameUtil.drawImageAnchored(laneX[i],GameState.matchBuyers[i].y,LevelPage.girlBackImgs[GameState.matchBuyers[i].kind*2+
			GameState.frame/3],0,0,0,0,
			girlBackSizes[GameState.matchBuyers[i].kind*2+GameState.frame/3][0],girlBackSizes[GameState.matchBuyers[i].kind*2+GameState.frame/3][1]);

		if (SceneRenderer.isNear(GameState.matchBuyers[i].y,GameState.markers[i].y,20)!=0) 
		{
				GameState.matchBuyers[i].offset=0;
				GameState.matchBuyers[i].timer=0;
				GameState.matchBuyers[i].frame=0;
				GameState.matchBuyers[i].state=7;
		}
		 
			if (GameState.matchBuyers[i].offset>liftLimit[GameState.matchBuyers[i].kind])
			{	 	
				GameState.matchBuyers[i].offset=0;
				GameState.matchBuyers[i].timer=0;
				GameState.matchBuyers[i].frame=0;
				GameState.matchBuyers[i].state=1;

			}	

		
		 break;
		
		// Collected: gold bobs 0..11 px above y-50 for 20 frames, then the mole scores 50 and
		// bonusB, uses one match and respawns.
		case 7:
  			GameState.matchBuyers[i].timer++;
			 
			if (GameState.matchBuyers[i].timer==1 && GameState.options[0]==1)
			{
				MainCanvas.midiPlayer.onCue(19);
			}
			
			GameUtil.drawImageTransformed(laneX[GameState.matchBuyers[i].lane],GameState.matchBuyers[i].y-50-GameState.matchBuyers[i].timer%12,
			goldImages[GameState.tick%4],0,0,0,0,3);
		 
			GameUtil.drawImageAnchored(laneX[GameState.matchBuyers[i].lane],GameState.matchBuyers[i].y,LevelPage.girlBackImgs[GameState.matchBuyers[i].kind*2+GameState.frame/3],0,0,0,0,
			girlBackSizes[GameState.matchBuyers[i].kind*2+GameState.frame/3][0],girlBackSizes[GameState.matchBuyers[i].kind*2+GameState.frame/3][1]);
 
 			if( GameState.matchBuyers[i].timer==20 )
			{ 
			
					matchesLeft--;
					if (matchesLeft<0) 
					{
						matchesLeft=0;
					}		
		
			
				GameState.progressNow+=bonusB[GameState.matchBuyers[i].kind];

				lanePending[i]=0;
				GameState.markers[i].kind=0;			
				GameState.matchBuyers[i].state=0;
			 
				GameState.score+=50;
				GameState.cheerGauge+=5;
			}
		break;
		
		// Smoke from the cheer spell (key 35): after 10 frames the mole becomes kind 3, the
		// slowest walker, and walks on from where it stands.
		case 8:
					GameState.matchBuyers[i].timer++;
			  
			GameUtil.drawImageTransformed(laneX[GameState.matchBuyers[i].lane],GameState.matchBuyers[i].y,
			kemuriImages[GameState.frame/2],0,0,0,0,3);
 			
			if( GameState.matchBuyers[i].timer==10  )
			{
				GameState.matchBuyers[i].timer=0;
				GameState.matchBuyers[i].kind=3; 
				GameState.matchBuyers[i].state= 1; 
			}
 
		 break ;
 
		}
	  

		GameUtil.resetClip();	 
			
	}
	 
	/**
	 * Runs lane i's match through kinds 0 parked, 1 commit, 4 aiming, 2 rising and 3 settled; the
	 * character's throw moves it from 4 to 2 at timer 10, and recall, lapse, catch or collection
	 * set it back to 0.
	 */
	void updateMarker(int i)
	{
		switch (GameState.markers[i].kind)
		{
		case 0:
			// Parked at 1000,1000: no laneX entry equals 1000, so updateCustomer's lane matching
			// skips an empty lane, and no mole y exceeds it.
			GameState.markers[i].x=1000;
			GameState.markers[i].y=1000;
		
		break;
	
		// Copies the final shotHeight as limit and baseY, starts the match at posY-30 and waits as
		// kind 4 for the throw.
		case 1:
			GameState.markers[i].x=laneX[i];
			GameState.markers[i].y=GameState.matchGirl.posY-30;
			GameState.markers[i].limit=shotHeight;
			GameState.markers[i].progress=0;
			GameState.markers[i].wait=0;
			GameState.markers[i].kind=4;
			GameState.markers[i].baseY=shotHeight;
			
			GameUtil.drawImageAnchored(GameState.markers[i].x,232-GameState.markers[i].baseY,LevelPage.targetImg,0,0,0,0,9,9);
		break;
	
	 case 2:

		 
			// While progress is at most limit/2 the match climbs 8 px per frame, after that 4. For
			// limit 100, seven fast frames reach 56, eleven slow ones reach 100 and the twelfth
			// reaches 104, so progress is clamped to 100 while y, starting at 232, stays at 128.
			if (GameState.markers[i].progress>GameState.markers[i].limit>>1)
			{
				GameState.markers[i].progress+=4;
				GameState.markers[i].y-=4;
 				GameUtil.drawImageAnchored(GameState.markers[i].x,GameState.markers[i].y,SceneRenderer.matchImages[0],0,0,0,0,5,7);
			}
			else 
			{
				GameState.markers[i].progress+=8;
				GameState.markers[i].y-=8;
		 		GameUtil.drawImageAnchored(GameState.markers[i].x,GameState.markers[i].y,SceneRenderer.matchImages[1],0,0,0,0,7,9);
			}
			
			if (GameState.markers[i].progress>GameState.markers[i].limit)
			{
				GameState.markers[i].progress=GameState.markers[i].limit;
				GameState.markers[i].kind=3;
 
			}
			
			GameUtil.drawImageAnchored(GameState.markers[i].x,232-GameState.markers[i].baseY,LevelPage.targetImg,0,0,0,0,9,9);
		break ;
		
		case 3:
 		 	
			// The wait clock stops while this lane's mole is being caught (3) or collected (7), so
			// a lapse cannot cut those short.
			if (GameState.matchBuyers[i].state!=3&&GameState.matchBuyers[i].state!=7) 
			{
				GameState.markers[i].wait++;
			}
		

		 	// blinks once it has waited long
		 	if (GameState.markers[i].wait<=100) 
			{
				GameUtil.drawImageAnchored(GameState.markers[i].x,GameState.markers[i].y,SceneRenderer.matchImages[0],0,0,0,0,5,7);
			}
			else if (GameState.frame/3==0) 
			{
				GameUtil.drawImageAnchored(GameState.markers[i].x,GameState.markers[i].y,SceneRenderer.matchImages[0],0,0,0,0,5,7);
			}
 
 
			// When the marker lapses, it releases the mole and takes one from matchesLeft.
			if (GameState.markers[i].wait>=stayDelays[GameState.level]) 
			{
				GameState.markers[i].wait=0;
				lanePending[i]=0;
				
				matchesLeft--;
				
				if (matchesLeft<0) 
				{
					matchesLeft=0;
				}					
					
				GameState.matchBuyers[i].state=1;
				GameState.markers[i].kind=0;
			}
		 break ;
		 
	 	// Aiming: only the target icon is drawn until updateCharacter's throw sets kind 2.
	 	case 4:
 
 		    GameUtil.drawImageAnchored(GameState.markers[i].x,232-GameState.markers[i].baseY,LevelPage.targetImg,0,0,0,0,9,9);
		
	    break ;
		
		}
	}
	 
	/**
	 * Cycles a cheer through phase 0 (pick a lane, a y of 50 or more, a delay), 1 (hidden
	 * countdown) and 2 (shown for up to 150 frames). A cheer scores when it stands in lane
	 * targetIndex within 20 of that lane's marker y; targetIndex is set by the second fire press.
	 */
	void updateCheer()
	{	
		switch (GameState.cheer.phase)
		{
		case 0:
			GameState.cheer.kind=GameUtil.randomInt(7);  
			GameState.cheer.y=GameUtil.randomInt(150)+50;
			GameState.cheer.timer=GameUtil.randomInt(50)+100;
			

			GameState.cheer.phase=1;
			SceneRenderer.chooseRankLevel();
			break;
			
		case 1:
				GameState.cheer.timer--;
					
				if (GameState.cheer.timer==0)
				{
					GameState.cheer.phase=2;
					GameState.cheer.timer=0;  
  				
				}
			
				
			break;
		case 2:
			GameState.cheer.timer++;
	
			if (GameState.cheer.timer==150) 
			{
				GameState.cheer.count=0;
				GameState.cheer.phase=0; 
			}

			// (rankLevel*8+f)%8 is just f%8, so every rank level shares one funOffsets row per
			// fade frame; laneX[kind] places the cheer in a lane, jittered by frameToggle.
			GameUtil.drawImageAnchored(laneX[GameState.cheer.kind]+GameState.frameToggle,GameState.cheer.y,
			SceneRenderer.funImages[GameState.rankInfo.rankLevel*8+GameState.fadeInOutFrame],0,0,0,0,
			SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel*8+GameState.fadeInOutFrame)%8][0],SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel*8+GameState.fadeInOutFrame)%8][1]);
  
	
			if (   GameState.cheer.kind==GameState.targetIndex)
			{

				if (SceneRenderer.isNear(GameState.cheer.y,GameState.markers[GameState.targetIndex].y,20)!=0) 
				{

					
					// Each hit raises cheer.count and scores count*50, so hits in a row give 50,
					// 100, 150; the count resets only when a cheer runs out its 150 frames unhit.
					// flags[0] and funPointsEarned gain the same smileFunPoints amount.
					GameState.hasTarget=0;

					GameState.rankInfo.group=GameState.rankInfo.rankLevel;
					GameUtil.flags[0]+=GameState.smileFunPoints[GameState.rankInfo.rankLevel];
					GameState.funPointsEarned+=GameState.smileFunPoints[GameState.rankInfo.rankLevel];
					GameState.cheer.phase=0;
					GameState.cheer.count++;
 					SceneRenderer.funPopupOn=1; 
					GameState.score+=GameState.cheer.count*50;

					
					if (GameState.options[0]==1) 
					{
						MainCanvas.midiPlayer.onCue(13);
					}
		 			
				
				}
			}

			break;
			
			 
		}
	}
	
	/**
	 * Eleven drops share one image and height per frame, offset by fixed x and y; frames 0..2 use
	 * image 0 and 3..5 image 1, while y steps 40 px per frame.
	 */
	void drawRain()
	{
		GameUtil.drawImageAnchored(30,rainY[GameState.frame],rainImages[rainFrames[GameState.frame]],3,0,0,0,rainSizes[rainFrames[GameState.frame]][0],rainSizes[rainFrames[GameState.frame]][1]);
		GameUtil.drawImageAnchored(60,rainY[GameState.frame]-50,rainImages[rainFrames[GameState.frame]],3,0,0,0,rainSizes[rainFrames[GameState.frame]][0],rainSizes[rainFrames[GameState.frame]][1]);
		GameUtil.drawImageAnchored(90,rainY[GameState.frame]-20,rainImages[rainFrames[GameState.frame]],3,0,0,0,rainSizes[rainFrames[GameState.frame]][0],rainSizes[rainFrames[GameState.frame]][1]);
		GameUtil.drawImageAnchored(120,rainY[GameState.frame]-80,rainImages[rainFrames[GameState.frame]],3,0,0,0,rainSizes[rainFrames[GameState.frame]][0],rainSizes[rainFrames[GameState.frame]][1]);
		GameUtil.drawImageAnchored(150,rainY[GameState.frame]-30,rainImages[rainFrames[GameState.frame]],3,0,0,0,rainSizes[rainFrames[GameState.frame]][0],rainSizes[rainFrames[GameState.frame]][1]);
		GameUtil.drawImageAnchored(180,rainY[GameState.frame]-60,rainImages[rainFrames[GameState.frame]],3,0,0,0,rainSizes[rainFrames[GameState.frame]][0],rainSizes[rainFrames[GameState.frame]][1]);
		GameUtil.drawImageAnchored(210,rainY[GameState.frame]-20,rainImages[rainFrames[GameState.frame]],3,0,0,0,rainSizes[rainFrames[GameState.frame]][0],rainSizes[rainFrames[GameState.frame]][1]);
		GameUtil.drawImageAnchored(230,rainY[GameState.frame]-30,rainImages[rainFrames[GameState.frame]],3,0,0,0,rainSizes[rainFrames[GameState.frame]][0],rainSizes[rainFrames[GameState.frame]][1]);
		GameUtil.drawImageAnchored(60,rainY[GameState.frame]+30,rainImages[rainFrames[GameState.frame]],3,0,0,0,rainSizes[rainFrames[GameState.frame]][0],rainSizes[rainFrames[GameState.frame]][1]);
		GameUtil.drawImageAnchored(90,rainY[GameState.frame]+40,rainImages[rainFrames[GameState.frame]],3,0,0,0,rainSizes[rainFrames[GameState.frame]][0],rainSizes[rainFrames[GameState.frame]][1]);
		GameUtil.drawImageAnchored(150,rainY[GameState.frame]+40,rainImages[rainFrames[GameState.frame]],3,0,0,0,rainSizes[rainFrames[GameState.frame]][0],rainSizes[rainFrames[GameState.frame]][1]);
	}
	
	/**
	 * Draws the board and bottom bar, then shifts the origin 22 px down to place the two spell
	 * icons, names and gauge outlines, and shifts it back. The bars update() draws at y 309 line
	 * up with these outlines at 286+22; without the second translate every later draw this frame
	 * would land 22 px low.
	 */
	void drawStage()
	{
		drawBoard();
		SceneRenderer.drawBottomBar();
		MainCanvas.m_g.translate(0,22);
		GameUtil.drawImageAt(3,275,speIconImages[4],0);
		GameUtil.drawImageAt(131,275,speIconImages[12],0);
		GameUtil.drawImageAt(24,270,SceneRenderer.spellNameImages[6],0);
		GameUtil.drawImageAt(152,270,SceneRenderer.spellNameImages[7],0);
		GameUtil.setColor(0);
		GameUtil.drawRect(24,286,125,293);
		GameUtil.drawRect(152,286,204,293);
		MainCanvas.m_g.translate(0,-22);
	}
	
	// per-frame step of the current screen
	public void update()
	{
		switch (GameState.phase)
		{
		case 0:
			// Loading is spread over frames, with work at steps 1, 10, 15, 20, 25 and 29. Step 50
			// ends loading and resets MainCanvas.tickCount for the next entry.
			MainCanvas.tickCount++;
			MainCanvas.drawProgress(MainCanvas.tickCount);
			switch (MainCanvas.tickCount)
			{
			case 1:
				SceneRenderer.helpFromPlay=false;
				// The null checks keep images from an earlier round from being loaded again.
				if (LevelPage.girlWalkImgs==null)
				{
					System.out.println("game02 ---init  howto02.init");
					MainCanvas.levelPage.loadGirl();
				}
				if (holeImages==null)
				{
					loadImages();
				}
			break;
			case 10:
				if (MainCanvas.overlay.optionNameImages==null)
				{
					MainCanvas.overlay.loadImages();
				}
			break;
			case 15:
				if (MainCanvas.mainMenu.menuIcons==null)
				{
					MainCanvas.mainMenu.loadMenuImages();
				}
			break;
			case 20:
				MainCanvas.midiPlayer.stop();
				SceneRenderer.resetAll();
			break;
			// Round reset; mode 1 always plays level 4, so its tables read entry 4 (35 matches, a
			// 180-frame lapse).
			case 25:
				if (GameState.mode==1)
				{
					GameState.level=4;
				}
				GameState.cheer.phase=0;
				GameState.rankInfo.group=0;
				GameState.progressMax=targetScores[GameState.level%5];
				matchesLeft=startingMatches[GameState.level%5];
				GameState.lastShotUsed=0;
				GameState.targetIndex=0;
				GameState.hasTarget=0;
				GameState.progressNow=0;
				policeY=-10;
				SceneRenderer.funPopupOn=0;
				for (int i=0;i<7;i++)
				{
					GameState.matchBuyers[i].state=0;
					GameState.markers[i].kind=0;
				}
				GameState.score=0;
				GameState.matchGirl.state=0;
				GameState.matchGirl.index=3;
				GameState.matchGirl.posY=262;
				GameState.matchGirl.shift=0;
				GameState.attackGauge=100;
			break;
			case 29:
				// The cheer gauge starts full, so the cheer spell (key 35) is ready at once.
				GameState.cheerGauge=50;
				for (int i=0;i<7;i++)
				{
					lanePending[i]=0;
				}
			break;
			case 50:
				// helpOnLoad shows the help screen first with helpFromPlay false, so keys -6 and
				// -7 there start play or leave.
				if (GameState.helpOnLoad==1)
				{
					GameUtil.clearScreen(0);
					GameState.phase=5;
					GameState.helpOnLoad=0;
				}
				else
				{
					MainCanvas.midiPlayer.play(1);
					GameState.phase=2;
				}
				MainCanvas.tickCount=0;
			break;
			}
		break;
		
		case 1:
			SceneRenderer.drawScoreRoll(GameState.score);
		break;
		
		case 2:
			drawStage();
			// Lanes update before rows, so updateCustomer compares against marker positions set this
			// frame.
			for (int i=0;i<7;i++)
			{
				updateMarker(i);
			}
			for (int i=0;i<7;i++)
			{
				updateCustomer(i);
			}
			SceneRenderer.drawScoreBoard();
			updateCheer();
			updateCharacter();
			drawRain();
			if (SceneRenderer.funPopupOn==1)
			{
				GameState.result=SceneRenderer.drawFunPopup();
			}
			// Both end checks need the character idle, so a running animation or catch chain
			// finishes first. In mode 0 reaching progressMax clears at once, and running out of
			// matches clears only if progress was reached, else it is game over; in mode 1 this
			// loop ends only by game over.
			if (GameState.matchGirl.state==0&&GameState.mode==0&&GameState.progressNow>=GameState.progressMax)
			{
				GameState.phase=3;
				GameState.matchGirl.state=10;
			}
			if (matchesLeft<=0&&GameState.matchGirl.state==0)
			{
				if (GameState.mode==0)
				{
					if (GameState.progressNow>=GameState.progressMax)
					{
						GameState.phase=3;
						GameState.matchGirl.state=10;
					}
					else
					{
						GameState.phase=4;
						GameState.matchGirl.state=9;
					}
				}
				else if (GameState.mode==1)
				{
					GameState.phase=4;
					GameState.matchGirl.state=9;
				}
			}
			SceneRenderer.drawCounter(22,256,matchesLeft);
			// attackGauge gains 1 on frames where GameState.frame is 0. Both gauges are clamped,
			// their icons blink while not full, and each bar draws 1 px per point.
			if (GameState.frame==0)
			{
				GameState.attackGauge++;
			}
			if (GameState.attackGauge>=100)
			{
				GameState.attackGauge=100;
			}
			else if (GameState.frame/3!=0)
			{
				GameUtil.drawImageCentered(3,297,SceneRenderer.cantIcon,1,1);
			}
			if (GameState.cheerGauge>=50)
			{
				GameState.cheerGauge=50;
			}
			else if (GameState.frame/3!=0)
			{
				GameUtil.drawImageCentered(131,297,SceneRenderer.cantIcon,1,1);
			}
			// One gaugeIcon per point: a full attack bar spans x 25..124, a full cheer bar x
			// 153..202.
			for (int i=0;i<GameState.attackGauge;i++)
			{
				GameUtil.drawImageTransformed(25+i,309,SceneRenderer.gaugeIcon,0,0,0,0,0);
			}
			for (int i=0;i<GameState.cheerGauge;i++)
			{
				GameUtil.drawImageTransformed(153+i,309,SceneRenderer.gaugeIcon,0,0,0,0,0);
			}
			// drawScrollBar gets 6 for the attack spell (variant 0) and 7 for the cheer spell
			// (variant 1), the same indices drawStage uses for spellNameImages over the left and
			// right bars.
			if (SceneRenderer.spellScrollOn==1)
			{
				if (SceneRenderer.spellVariant==0)
				{
					SceneRenderer.drawScrollBar(40,130,15,6);
				}
				else
				{
					SceneRenderer.drawScrollBar(40,130,15,7);
				}
			}
			SceneRenderer.drawHelpIcons();
		break;
		
		// Clear and game over keep drawing the board and the character (state 10 or 9) until the
		// SceneRenderer scene reports it is done.
		case 3:
			drawStage();
			updateCharacter();
			drawRain();
			SceneRenderer.drawScoreBoard();
			SceneRenderer.drawCounter(22,256,matchesLeft);
			if (SceneRenderer.updateClearScene()!=0)
			{
				SceneRenderer.finishStage();
			}
		break;
		
		case 4:
			drawStage();
			updateCharacter();
			drawRain();
			SceneRenderer.drawScoreBoard();
			SceneRenderer.drawCounter(22,256,matchesLeft);
			if (SceneRenderer.updateGameOverScene()!=0)
			{
				SceneRenderer.restartRound();
			}
		break;
		
		case 5:
			SceneRenderer.drawHelpScreen();
		break;
		}
	}
	
	/**
	 * Maps key codes onto the shared state; most actions need phase 2 and an idle character (state
	 * 0). Digit keys arrive as their character codes, 53 being '5', each paired here with a
	 * negative code.
	 */
	public void keyPressed(int key)
	{
		switch (key)
		{
		case -7:
			if (GameState.phase==5)
			{
				// If SceneRenderer.helpFromPlay is not set, this pause came from a resume, and this
				// key leaves to scene 13 after freeing the images.
				if (!SceneRenderer.helpFromPlay)
				{
					releaseImages();
					GameState.state=0;
					GameState.nextScreen=13;
				}
				else
				{
					SceneRenderer.helpFromPlay=false;
					GameState.phase=2;
					MainCanvas.midiPlayer.play(1);
				}
				return;
			}
			if (GameState.phase==2)
			{
				SceneRenderer.paused=!SceneRenderer.paused;
				if (SceneRenderer.paused)
				{
					MainCanvas.midiPlayer.stop();
					break;
				}
				MainCanvas.midiPlayer.play(1);
			}
		break;
		
		case -6:
			if (GameState.phase==5&&!SceneRenderer.helpFromPlay)
			{
				GameState.phase=2;
				MainCanvas.midiPlayer.play(1);
				return;
			}
			if (GameState.phase==2)
			{
				GameState.subState=1;
				GameState.savedSound=GameState.options[0];
			}
		break;
		
		case -5:
		case 53:
			if (GameState.matchGirl.state==0)
			{
				// A new shot needs the lane free and lastShotUsed clear; the return keeps this
				// same press from reaching the state 8 block below and committing the shot at
				// height 0.
				if (lanePending[GameState.matchGirl.index]==0)
				{
					// At matchesLeft 1 only one shot may be launched. A recall at that count allows
					// another.
					if (GameState.lastShotUsed==0)
					{
						resetGirlAnim();
						GameState.matchGirl.state=8;
						shotHeight=0;
						if (matchesLeft==1)
						{
							GameState.lastShotUsed=1;
						}
						return;
					}
				}
				else if (GameState.matchBuyers[GameState.matchGirl.index].y<GameState.markers[GameState.matchGirl.index].y)
				{
					if (GameState.markers[GameState.matchGirl.index].kind==3)
					{
						lanePending[GameState.matchGirl.index]=0;
						resetGirlAnim();
						GameState.matchGirl.state=5;
						if (matchesLeft==1)
						{
							GameState.lastShotUsed=0;
						}
					}
				}
				else if (GameState.options[3]==1)
				{
				}
			}
			// A second press while the shot rises lands it at its current height, because
			// updateMarker copies shotHeight when the marker is kind 1. A cheer in this lane also becomes
			// the target if none is set.
			if (GameState.matchGirl.state==8)
			{
				resetGirlAnim();
				GameState.matchGirl.state=1;
				GameState.markers[GameState.matchGirl.index].kind=1;
				lanePending[GameState.matchGirl.index]=1;
				if (GameState.hasTarget==0&&GameState.cheer.kind==GameState.matchGirl.index)
				{
					GameState.targetIndex=GameState.matchGirl.index;
					GameState.hasTarget=1;
				}
			}
			// At clear, fire finishes the scene; at game over it follows yesNoChoice, 0 finishing
			// and anything else going to handleSceneEnd, the same two calls that keys 49 and 50
			// make directly.
			if (GameState.phase==3)
			{
				SceneRenderer.finishScene();
			}
			if (GameState.phase==4)
			{
				if (SceneRenderer.yesNoChoice==0)
				{
					SceneRenderer.finishScene();
					break;
				}
				SceneRenderer.handleSceneEnd();
			}
		break;
		
		case -4:
		case 54:
			// Clamped to 0..6. handleDown runs whatever the screen.
			if (GameState.phase==2&&GameState.matchGirl.state==0)
			{
				GameState.matchGirl.index++;
				if (GameState.matchGirl.index>6)
				{
					GameState.matchGirl.index=6;
				}
			}
			SceneRenderer.handleDown();
		break;
		
		case -3:
		case 52:
			if (GameState.phase==2&&GameState.matchGirl.state==0)
			{
				GameState.matchGirl.index--;
				if (GameState.matchGirl.index<0)
				{
					GameState.matchGirl.index=0;
				}
			}
			SceneRenderer.handleUp();
		break;
		
		case -2:
		case 56:
			// Down catches the waiting mole in the character's lane unless it is kind 1; the catch
			// starts the sparks and the state 255 chain that updateCustomer state 3 continues.
			if (GameState.matchGirl.state==0&&GameState.matchBuyers[GameState.matchGirl.index].state==2)
			{
				if (GameState.matchBuyers[GameState.matchGirl.index].kind!=1)
				{
					initSparksAtCustomer(GameState.matchGirl.index);
					GameState.matchGirl.state=255;
					GameState.comboCounter.value++;
					GameState.comboCounter.step=0;
					GameState.matchBuyers[GameState.matchGirl.index].state=3;
					GameState.matchBuyers[GameState.matchGirl.index].timer=0;
					GameState.markers[GameState.matchGirl.index].kind=0;
				}
				if (GameState.matchBuyers[GameState.matchGirl.index].kind==1&&GameState.options[3]==1)
				{
				}
			}
		break;
		
		case 35:
			// The cheer spell needs a full cheer gauge (50); it puts all seven moles into smoke
			// (state 8), whatever state each is in, and leaves the gauge at 1.
			if (GameState.phase==2&&GameState.matchGirl.state==0&&GameState.cheerGauge==50)
			{
				for (int i=0;i<7;i++)
				{
					GameState.matchBuyers[i].timer=0;
					GameState.matchBuyers[i].state=8;
				}
				GameState.cheerGauge=1;
				SceneRenderer.spellScrollOn=1;
				SceneRenderer.spellVariant=1;
			}
		break;
		
		case 42:
			// The attack needs a full attack gauge, a pending shot in this lane and that lane's
			// mole walking more than 3 px below the match; it empties the gauge, and a successful
			// climb lifts the mole toward the match.
			if (GameState.matchGirl.state==0&&GameState.attackGauge==100&&GameState.matchGirl.state==0&&lanePending[GameState.matchGirl.index]==1
					&&GameState.matchBuyers[GameState.matchGirl.index].y-3>GameState.markers[GameState.matchGirl.index].y&&GameState.matchBuyers[GameState.matchGirl.index].state==1)
			{
				resetGirlAnim();
				GameState.matchGirl.state=2;
				GameState.attackGauge=0;
				SceneRenderer.spellScrollOn=1;
				SceneRenderer.spellVariant=0;
			}
		break;
		
		case 48:
			// With MainCanvas.m_testMode, '0' jumps to clear with +1000 points instead of pausing.
			if (MainCanvas.m_testMode)
			{
				GameState.phase=3;
				GameState.score+=1000;
				break;
			}
			// Opens help from play with helpFromPlay set, so key -7 there resumes play.
			if (GameState.phase==2)
			{
				SceneRenderer.helpFromPlay=true;
				GameState.phase=5;
				MainCanvas.midiPlayer.stop();
			}
		break;
		
		case 49:
			if (GameState.phase==4)
			{
				SceneRenderer.finishScene();
			}
		break;
		
		case 50:
			if (GameState.phase==4)
			{
				SceneRenderer.handleSceneEnd();
			}
		break;
		}
	}
 	
}
