/*
 * Builds the main menu: sliders choose the stage, background and weapon, and buttons start
 * single-player or multiplayer play. Four registries (players, weapons, monsters, stages) are
 * filled from stored files or built-in defaults. To start play, a click queues a timed item, and
 * onTimeout either puts a GameStage in this page's place or starts auto-matching. When matching
 * succeeds, onPlayersReady sets a flag that getSubtreeState acts on. Touches that no child takes
 * open a message screen and record a drag line that splits a random polygon. The four static
 * selections outlive each instance, so a menu built again shows the last stage and background
 * chosen.
 */
package app.menu;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import app.media.RandomUtils;
import app.render.Gl2dDraw;
import app.render.TriangulatedPolygon;

import app.storage.FileStorage;

import engine.model.ArrivalListener;
import engine.model.ClickListener;
import engine.model.DataBuffer;
import engine.model.DialogListener;
import engine.model.ElasticSprite;
import engine.model.Segment;
import engine.model.TextButton;
import engine.model.TextLabel;
import engine.model.TimerListener;
import engine.model.TimerWidget;
import engine.model.TouchEvent;
import engine.model.Vec2;
import engine.model.ListMenu;
import engine.model.Widget;

import game.data.MonsterData;
import game.data.PlayerData;
import game.data.Spawn;
import game.data.Stage;
import game.data.WeaponData;
import game.data.Wave;

import game.stage.ExperienceTracker;
import game.stage.GameStage;
import game.stage.LevelScene;
import game.stage.WeaponSprite;

import game.ui.MessageScreen;
import game.ui.MessageScreenListener;

import multiplayer.MultiplayerListener;
import multiplayer.RealtimeMultiplayerManager;

import callback.ItemCallback;

import app.sound.SoundEffects;

import app.gamedata.BillingWrapper;

/**
 * The page is its own listener for sliders, timers, buttons, multiplayer events, item results and
 * elastic-sprite arrivals. Each callback below switches on the tag or id that was set when the
 * matching child was created.
 */
public class MainMenuPage extends Widget implements SliderListener, TimerListener, ClickListener, MultiplayerListener, ItemCallback, ArrivalListener {
    /**
     * Static, so the value survives when this page is removed and a new one is built. optionOne
     * and optionTwo are set from sliders tagged 1001 and 1002 and are passed to the multiplayer
     * manager.
     */
    private static int optionOne = 2;
    private static int optionTwo = 2;
    /**
     * Index shown by the LevelScene tagged 3001 and passed to a single-player GameStage. The
     * background slider runs from 0 to 3 and starts at this value.
     */
    private static int backgroundIndex = 3;
    /**
     * Zero-based stage choice. The stage slider labels it one higher, so 0 appears as "1".
     */
    private static int stageIndex = 0;
    /**
     * Set from slider 1008 as a fraction of its integer value, e.g. 50 becomes 0.5.
     */
    private float volumeScale;
    /**
     * Weapon type previewed by the WeaponSprite tagged 3002. It is one more than the weapon slider
     * value, so slider range 0..19 maps to types 1..20, the types the default weapon entries
     * cover.
     */
    private int selectedLevel;
    private Activity activity;
    /**
     * Created on the first multiplayer click and reused by later ones. It is also wrapped into the
     * GameStage once the players are ready.
     */
    private RealtimeMultiplayerManager billingManager;
    /**
     * Set by onPlayersReady and consumed in getSubtreeState. The page is therefore replaced during
     * the widget pass, not inside the multiplayer callback.
     */
    private boolean gameOverPending;
    /**
     * Polygon built in the constructor from ten random points. Each completed drag on the page
     * splits it along the dragged segment.
     */
    private TriangulatedPolygon objectPool;
    /**
     * Current drag line: its start is fixed at ACTION_DOWN and its end follows ACTION_MOVE. It is
     * null between gestures.
     */
    private Segment talkBounds;

    @Override
    public void onArrived(ElasticSprite elastic) {
        Log.e("MainMenuPage", "onFocusTouch(Focus focus)");
        // Any elastic sprite that arrives is reset at once; the log text is only a marker.
        elastic.reset();
    }

    @Override
    public void onValueChanged(LevelSlider slider, int value) {
        // Tags come from the sliders built in the constructor. A tag with no case here has no
        // effect.
        switch (slider.getTag()) {
            case 1001:
                optionOne = value;
                break;
            case 1002:
                optionTwo = value;
                break;
            case 1003:
                backgroundIndex = value;

                // Only one background scene is kept: the old one under tag 3001 is reset before a
                // new one is added. The new scene is given 3001, so the next change finds it.
                if (getChildByTag(3001) != null) {
                    getChildByTag(3001).reset();
                }
                this.addChild(new LevelScene(3001, backgroundIndex, 0.5f));
                break;
            case 1005:
                stageIndex = value;
                break;
            case 1006:
                // Value 0 of the debug slider resumes GameStage and any other value pauses it. The
                // slider starts at level 1.
                if (value == 0) {
                    GameStage.resume();
                } else {
                    GameStage.pause();
                }
                break;
            case 1007:
                // Slider values are zero-based and weapon types start at 1, e.g. value 4 previews
                // type 5. The sound is played with the unshifted value.
                selectedLevel = value+1;

                SoundEffects.getInstance().play(value);

                // Replacing the preview under tag 3002 keeps a single weapon sprite on screen.
                // Slider 1008 repeats the same steps.
                if (getChildByTag(3002) != null) {
                    getChildByTag(3002).reset();


                }
                WeaponSprite weaponsprite = new WeaponSprite(selectedLevel, 500, 500, 400, 300);
                weaponsprite.setTag(3002);
                addChild(weaponsprite);
                break;
            case 1008:
                // Converts an integer percentage to a fraction, e.g. 75 gives 0.75. The weapon
                // preview is then rebuilt for the current selectedLevel.
                volumeScale =(float) value *0.01f;

                if (getChildByTag(3002) != null) {
                    getChildByTag(3002).reset();
                }
                WeaponSprite weaponsprite2 = new WeaponSprite(selectedLevel, 500, 500, 400, 300);
                weaponsprite2.setTag(3002);
                addChild(weaponsprite2);

                break;
        }
    }

    @Override
    public void onClick(TextButton button) {
        // Tags 2001 and 2002 belong to the single-player and multiplayer buttons. The same ids
        // name the timed item, so onTimeout can tell which mode to start.
        switch (button.getTag()) {
            case 2001:
                // The item lookup stops a second click from queueing another start while one is
                // pending.
                if (getItemById(2001) == null) {
                    // The page's children are cleared before the loading label is added, so the
                    // sliders and buttons are gone while the start is pending.
                    this.resetChildren();
                    addItem(100, 2001, this);
                    addChild(new TextLabel(0, 700, 1270, 90, "로드중", 10, 0xffffff, 20));
                }
                break;
            case 2002:
                if (getItemById(2002) == null) {
                    // Built once per page with the two static options and this page as listener,
                    // then reused by later clicks.
                    if (billingManager == null) {
                        billingManager = new RealtimeMultiplayerManager(activity, optionOne, optionTwo, true, this);
                    }
                    this.resetChildren();
                    addItem(100, 2002, this);
                    addChild(new TextLabel(0, 700, 1270, 90, "로드중", 10, 0xffffff, 20));
                }
                break;
        }
    }

    @Override
    public void onTimeout(TimerWidget timer, int id) {
        switch (id) {
            case 2001:
                // The parent is read before reset so the new GameStage can still be attached to it
                // after this page has been reset.
                Widget parent = getParent();
                reset();
                // The stage fills 1280 by 800 and uses the static background and stage choices.
                parent.addChild(new GameStage(0, 0, 1280, 800, backgroundIndex, stageIndex, activity));
                break;
            case 2002:
                // The manager is normally created by the click that queued this id; auto-matching
                // starts only if it exists.
                if (billingManager != null) {
                    billingManager.startAutoMatch();
                }
                break;
        }
    }

    @Override
    public int getSubtreeState() {
        // After onPlayersReady, the next state query puts a multiplayer GameStage built around the
        // manager in this page's place. It then returns 0 instead of asking the children.
        if (gameOverPending) {
            Widget parent = getParent();
            reset();
            parent.addChild(new GameStage(0, 0, 1280, 800, new BillingWrapper(billingManager), null));
            return 0;
        }
        return super.getSubtreeState();
    }

    @Override
    public int dispatchEvent(TouchEvent event) {
        // Children get the event first. Any result other than -1 means one of them handled it, and
        // the page does nothing more.
        int returnValue = super.dispatchEvent(event);
        if (returnValue != -1) {
            return returnValue;
        }

        switch (event.action) {
            case MotionEvent.ACTION_DOWN:
                // The segment is created only when none exists. Because ACTION_UP nulls it, each
                // gesture normally gets a fresh one, and the two assignments below also restart it
                // if a DOWN arrives without an UP.
                if (talkBounds == null) {
                    talkBounds = new Segment(event.x, event.y, event.x, event.y);
                }

                talkBounds.start.x = talkBounds.end.x = event.x;
                talkBounds.start.y = talkBounds.end.y = event.y;

                // Every unhandled press opens a new message screen on top with three queued
                // messages. Its listener only logs the close and draw callbacks.
                MessageScreen talkScreen = new MessageScreen(0xffffff, 35, 50, 1.5f, new MessageScreenListener() {
                    @Override
                    public void onScreenClosed(MessageScreen screen) {
                        Log.e("MainMenuPage", "onUITalkDestroy");
                    }

                    @Override
                    public void onBeforeDraw(MessageScreen screen, Gl2dDraw canvas) {
                        Log.e("MainMenuPage", "onUITalkDrawStart");
                    }

                    @Override
                    public void onAfterDraw(MessageScreen screen, Gl2dDraw canvas) {
                        Log.e("MainMenuPage", "onUITalkDrawEnd");
                    }
                });
                talkScreen.enqueueMessage("Ti aspettano ogni genere di armi, card, oggetti, Battaglie boss e una modalità PvP che non abbiamo descritto in questo tutorial. Speriamo che ti divertirai a scoprirli!");
                talkScreen.enqueueMessage("Il existe toutes sortes d'armes, de cartes, d'objets, de batailles de boss et de fonctionnalités de JcJ qui vous attendent et qui n'ont pas été couvertes par le tutoriel. Nous espérons que vous apprécierez le jeu.");
                talkScreen.enqueueMessage("Normalmente le card devono essere equipaggiate per avere effetto, tuttavia gli effetti delle card con abilità passive si manifestano anche senza che le card stesse vengano equipaggiate. Basta possederle.");
                addChildOnTop(talkScreen);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves that follow no DOWN are ignored, because the segment is still null.
                if (talkBounds != null) {
                    talkBounds.end.x = event.x;
                    talkBounds.end.y = event.y;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (talkBounds != null) {
                    // The finished drag, from press point to release point, splits the polygon.
                    // The segment is then dropped so the next press starts over.
                    objectPool.splitBy(talkBounds);

                    talkBounds = null;
                }
                break;
        }

        // The page returns -1 even after acting on the touch, so the caller treats the event as
        // unhandled.
        return -1;
    }

    @Override
    public void draw(Gl2dDraw canvas) {
        getAbsoluteBounds();

        super.draw(canvas);
    }

    /**
     * Reads a whole named file into a DataBuffer. It returns null when the reported size is zero
     * or negative, or when fewer bytes than that size are read. Storage is closed on every path,
     * and the constructor frees each buffer after parsing it.
     */
    public DataBuffer loadData(String name) {
        FileStorage file = new FileStorage(activity, true);

        int capacity = file.getSize(name);
        if (capacity <= 0) {
            file.close();
            return null;
        }
        byte[] buffer = new byte[capacity];
        DataBuffer data = null;
        // A short read counts as failure, so a partly read file never reaches the parsers.
        if (file.read(name, buffer, 0, capacity) == capacity) {
            data = new DataBuffer(buffer);
        }
        file.close();

        return data;
    }

    /**
     * The old file is deleted before the write, and exactly data.length bytes from the start of
     * data.data are written.
     */
    public void saveData(String name, DataBuffer data) {
        FileStorage file = new FileStorage(activity, true);
        file.delete(name);
        file.write(name, data.data, 0, data.length);
        file.close();
    }

    @Override
    public void onRoomCreateResult(boolean isSuccess) {
    }

    @Override
    public void onPlayersReady() {
        // Only sets the flag; the page is replaced later, in getSubtreeState.
        gameOverPending = true;
    }

    @Override
    public void onPeerDisconnected(String id) {
    }

    @Override
    public void onPeerDeclined(String id) {
    }

    @Override
    public void onPeerJoined(String id, Uri uri) {
        // Logs the joining id and the manager's connected-player count. It relies on
        // billingManager being set, which the multiplayer click does before matching starts.
        Log.e("MainMenuPage", "$$$$$$$$$$$$$$$$$ : " + id + ", " + billingManager.countConnectedPlayers());
    }

    @Override
    public void onItemChosen(String tag, int id) {
        Log.e("MainMenuPage", "OnVendorPurchaseResult : " + tag + ", " + id);
    }

    /**
     * Builds the controls, then loads the registries in order: players, weapons, monsters, stages.
     * Each registry is cleared before loading, and the background scene is added last.
     */
    public MainMenuPage(int left, int top, int width, int height, final Activity activity) {
        super(left, top, width, height);
        ExperienceTracker firstTracker=new ExperienceTracker(1,1);
        firstTracker.recalculateLevel();
        firstTracker.absorb( new ExperienceTracker(1,1));
        ExperienceTracker secondTracker=new ExperienceTracker(2,1);
        secondTracker.recalculateLevel();
        secondTracker.absorb(new ExperienceTracker(2,1));
        ExperienceTracker thirdTracker=new ExperienceTracker(3,1);
        thirdTracker.recalculateLevel();
        thirdTracker.absorb(new ExperienceTracker (3,1));
        ExperienceTracker fourthTracker=new ExperienceTracker(4,1);
        fourthTracker.recalculateLevel();
        fourthTracker.absorb( new ExperienceTracker(3,1));
        ExperienceTracker fifthTracker=new ExperienceTracker(4,1);
        fifthTracker.recalculateLevel();
        fifthTracker.absorb( new ExperienceTracker(4,1));

        // The activity is stored before any loadData call, because loadData opens storage with it.
        this.activity = activity;

        // Debug slider with two named levels and a maximum of 1; it starts at level 1, the second
        // name.
        LevelSlider slider = new LevelSlider(150, 100, 200, "디버그모드", 1, this);
        slider.setLevelNames(new String[]{"OFF", "ON"});
        slider.setShowValue(false);
        slider.setLevel(1);
        slider.setTag(1006);
        this.addChild(slider);

        // A maximum of 98 gives 99 positions with one name each, "1" to "99", so position i shows
        // i+1.
        slider = new LevelSlider(150, 200, 800, "스테이지", 98, this);
        String levels[] = new String[99];
        for (int i = 0; i < levels.length; ++i) {
            levels[i] = (i + 1) + "";
        }
        slider.setLevelNames(levels);
        slider.setShowValue(false);
        slider.setLevel(stageIndex);
        slider.setTag(1005);
        this.addChild(slider);

        slider = new LevelSlider(150, 300, 400, "배경", 3, this);
        slider.setLevel(backgroundIndex);
        slider.setTag(1003);
        this.addChild(slider);

        // The weapon slider runs 0..19, matching the twenty default weapon types.
        slider = new LevelSlider(150, 400, 400, "총기", 19, this);
        slider.setTag(1007);
        this.addChild(slider);


        TextButton button;

        // Tags 2001 and 2002 send these clicks to onClick above.
        button = new TextButton("싱글", 1080, 500);
        button.setListener(this);
        button.setTag(2001);
        this.addChild(button);

        button = new TextButton("멀티", 1080, 650);
        button.setListener(this);
        button.setTag(2002);
        this.addChild(button);


        // Ten points, each coordinate drawn from 0..600, form the polygon that the drag gesture
        // splits.
        Vec2[] points = new Vec2[10];

        for (int i = 0; i < points.length; ++i) {
            points[i] = new Vec2(RandomUtils.nextIntInRange(0, 600), RandomUtils.nextIntInRange(0
                    , 600));
        }

        objectPool = new TriangulatedPolygon(points);

        // self lets the anonymous listeners below add children to this page, since this inside
        // them refers to the listener.
        final MainMenuPage self = this;

        // Clearing first means building the menu again does not stack duplicate player entries.
        PlayerData.clearRegistry();

        DataBuffer buffer = loadData("PlayerData");

        // Player file layout: a version int (ignored), the record count, then per record an int
        // type, fourteen floats in the order read below, and two ints. The reads must follow the
        // writer's order exactly, or every later field shifts.
        if (buffer != null) {
            buffer.readInt(); // version
            int count = buffer.readInt();

            for (int i = 0; i < count; ++i) {
                int type = buffer.readInt();

                float health = buffer.readFloat();
                float HPRegen = buffer.readFloat();
                float shield = buffer.readFloat();
                float shieldRegen = buffer.readFloat();
                float weaponEnergy = buffer.readFloat();
                float weaponEnergyRegen = buffer.readFloat();
                float movementEnergy = buffer.readFloat();
                float movementEnergyRegen = buffer.readFloat();
                float weaponEnergyCap = buffer.readFloat();
                float movementEnergyCap = buffer.readFloat();
                float shieldCap = buffer.readFloat();
                float healthCap = buffer.readFloat();
                float healthDroprate = buffer.readFloat();
                float ShieldDroprate = buffer.readFloat();

                int creditPerKill = buffer.readInt();

                int spawnChance = buffer.readInt();

                PlayerData.register(new PlayerData(type, health, HPRegen, shield, shieldRegen,
                        weaponEnergy, weaponEnergyRegen, movementEnergy, movementEnergyRegen,
                        weaponEnergyCap, movementEnergyCap, shieldCap, healthCap, healthDroprate,
                        ShieldDroprate, creditPerKill, spawnChance));
            }

            buffer.free();
        } else {
            // Without a readable player file, a single default entry of type 0 is registered.
            PlayerData.register(new PlayerData(0, 0, 500, 0, 0, 100, 400, 0, 0,
                    0, 0, 0, 0, 0, 0, 1, 99));
        }

        button = new TextButton("플레이어 설정", 200, 500, 150, 100);
        // The list shows each registered player by display name with its index. which 0 with a
        // real index opens the player editor over the page; any other which closes the list; which
        // 0 with index -1 leaves it open.
        button.setListener(new ClickListener() {
            @Override
            public void onClick(TextButton clicked) {
                ListMenu menu = new ListMenu(700, 400, 1);

                for (int i = 0; i < PlayerData.count(); ++i) {
                    menu.addMessage(PlayerData.getAt(i).displayName(), i);
                }

                menu.setResultListener(new DialogListener() {
                    @Override
                    public void onResult(Widget sender, int which, int index) {
                        if (which == 0) {
                            if (index != -1) {
                                self.addChildOnTop(new PlayerScreen(activity,PlayerData.getAt(index), 0, 0, 1280, 800));
                            }

                        } else {
                            sender.reset();
                        }
                    }
                });

                self.addChildOnTop(menu);
            }
        });
        this.addChild(button);

        WeaponData.clearRegistry();

        buffer = loadData("WeaponData");
        int count = 0;

        // Weapon file layout: version, count, then per record an int type and ten floats, followed
        // by the optional block below and two ints. Unlike the other files, the version here
        // changes how many values each record holds.
        if (buffer != null) {
            int version = buffer.readInt();
            count = buffer.readInt();

            for (int i = 0; i < count; ++i) {
                int type = buffer.readInt();
                float health = buffer.readFloat();
                float healthCap = buffer.readFloat();
                float ShieldDroprate = buffer.readFloat();
                float HPRegen = buffer.readFloat();
                float shield = buffer.readFloat();
                float shieldRegen = buffer.readFloat();
                float shieldCap = buffer.readFloat();
                float movementEnergy = buffer.readFloat();
                float movementEnergyRegen = buffer.readFloat();
                float movementEnergyCap = buffer.readFloat();

                // Values used when a file predates the extra block: zero for the first four, 100
                // for the percentage and the cap, and 1 for the last two.
                float weaponDamage = 0;
                float enemyDamage = 0;
                float energyCost = 0;
                float leveldown = 0;
                float weaponDamagePercentage = 100;
                float weaponEnergyCap = 100;
                float weaponEnergyForShield = 1;
                float creditPerKill = 1;

                // files from version 101 on carry eight extra values
                if (version >= 101) {
                    weaponDamage = buffer.readFloat();
                    enemyDamage = buffer.readFloat();
                    energyCost = buffer.readFloat();
                    leveldown = buffer.readFloat();
                    weaponDamagePercentage = buffer.readFloat();
                    weaponEnergyCap = buffer.readFloat();
                    weaponEnergyForShield = buffer.readFloat();
                    creditPerKill = buffer.readFloat();
                }

                int type2 = buffer.readInt();
                int type3 = buffer.readInt();

                WeaponData.register(new WeaponData(type, health, healthCap, ShieldDroprate,
                        HPRegen, shield, shieldRegen, shieldCap, movementEnergy,
                        movementEnergyRegen, movementEnergyCap, weaponDamage, enemyDamage,
                        energyCost, leveldown, weaponDamagePercentage, weaponEnergyCap,
                        weaponEnergyForShield, creditPerKill, type2, type3));
            }

            buffer.free();
        }

        // Defaults fill upward from the loaded count: type N, for N from 1 to 20, is registered
        // only when fewer than N records were read. A file with 5 records therefore gets types 6
        // to 20 added, and a missing file gets all 20.
        if (count < 1) {
            WeaponData.register(new WeaponData(1, 10, 100, 15, 11,
                    7, 20, 25, 17, -1, -1, 0, 0,
                    0, 0, 100, 100, 1, 1,
                    1, 9)
            );
        }
        if (count < 2) {
            WeaponData.register(new WeaponData(2, 14, 140,7,
                    4, 20, 40,
                    45, 30, 160, 240,
                    0, 0, 0, 0, 100,
                    100, 1, 1, 1,
                    9));
        }
        if (count < 3) {
            WeaponData.register(new WeaponData(3, 12, 120,30, 20, 4,
                    8, 50, 40, 16, 30,
                    0,  0, 0, 0, 100,
                    100, 1, 1, 1,
                    9));
        }
        if (count < 4) {
            WeaponData.register(new WeaponData(4, 50, 500,  45, 35, 1,
                    3, 55, 45, 6, 10,
                    0,  0, 0,0, 100,
                    100, 1, 1, 1,
                    9));
        }
        if (count < 5) {
            WeaponData.register(new WeaponData(5, 20, 200,4, 3, 60,
                    90,  60, 50, 300, 500,
                    0, 0, 0,0, 100,
                    100, 1, 1, 1,
                    9));
        }

        // Types 6 to 20 copy type 1's values except for the type number.
        if(count<6){
            WeaponData.register(new WeaponData (6,10,100,  15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }

        if(count<7){
            WeaponData.register(new WeaponData (7,10,100, 15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }

        if(count<8){
            WeaponData.register(new WeaponData (8,10,100, 15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }

        if(count<9){
            WeaponData.register(new WeaponData (9,10,100,   15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }
        if(count<10){
            WeaponData.register(new WeaponData (10,10,100,15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }

        if(count<11){
            WeaponData.register(new WeaponData (11,10,100, 15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }
        if(count<12){
            WeaponData.register(new WeaponData (12,10,100, 15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }

        if(count<13){
            WeaponData.register(new WeaponData (13,10,100,  15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }
        if(count<14){
            WeaponData.register(new WeaponData (14,10,100, 15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }
        if(count<15){
            WeaponData.register(new WeaponData (15,10,100, 15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }
        if(count<16){
            WeaponData.register(new WeaponData (16,10,100, 15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }
        if(count<17){
            WeaponData.register(new WeaponData (17,10,100, 15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }
        if(count<18){
            WeaponData.register(new WeaponData (18,10,100, 15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }
        if(count<19){
            WeaponData.register(new WeaponData (19,10,100, 15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }
        if(count<20){
            WeaponData.register(new WeaponData (20,10,100, 15,11,7,20, 25, 17,-1,-1,0,0,0,0,100,100,1,1,1,9));
        }


        button = new TextButton("총기 설정", 400, 500, 150, 100);
        button.setListener(new ClickListener() {
            @Override
            public void onClick(TextButton clicked) {
                // Same list pattern as the player button, but a chosen entry opens the weapon
                // settings screen.
                ListMenu menu = new ListMenu(700, 600, 1);

                for (int i = 0; i < WeaponData.count(); ++i) {
                    menu.addMessage(WeaponData.getAt(i).displayName(), i);
                }

                menu.setResultListener(new DialogListener() {
                    @Override
                    public void onResult(Widget sender, int which, int index) {
                        if (which == 0) {
                            if (index != -1) {
                                self.addChildOnTop(new WeaponSettingsScreen (activity,WeaponData.getAt(index), 0, 0, 1280, 800));
                            }
                        } else {
                            sender.reset();
                        }
                    }
                });

                self.addChildOnTop(menu);
            }
        });
        this.addChild(button);

        MonsterData.clearRegistry();

        // count is reused here; only the weapon defaults read it, and they have already run.
        buffer = loadData("EnemyData");

        // Monster file layout: version (ignored), count, then per record an int type, twenty
        // floats and two ints.
        if (buffer != null) {
            buffer.readInt(); // version
            count = buffer.readInt();

            for (int i = 0; i < count; ++i) {
                int type = buffer.readInt();

                float health = buffer.readFloat();
                float healthcap = buffer.readFloat();
                float Droprate = buffer.readFloat();
                float HPRegen = buffer.readFloat();
                float shield = buffer.readFloat();
                float shieldcap = buffer.readFloat();
                float shieldRegen = buffer.readFloat();
                float weaponDamage = buffer.readFloat();
                float enemyDamage = buffer.readFloat();
                float energyCost = buffer.readFloat();
                float leveldown = buffer.readFloat();
                float weaponDamageTaken = buffer.readFloat();
                float healingdropchance = buffer.readFloat();
                float shielddroprate = buffer.readFloat();
                float damageEnergychance = buffer.readFloat();
                float weaponDamageDone = buffer.readFloat();
                float energydroprate = buffer.readFloat();
                float weaponDamageTaken1 = buffer.readFloat();
                float movementEnergy = buffer.readFloat();
                float movementEnergyRegen = buffer.readFloat();

                int type2 = buffer.readInt();
                int type3 = buffer.readInt();

                MonsterData.register(new MonsterData (type, health, healthcap, Droprate, HPRegen, shield, shieldcap, shieldRegen, weaponDamage, enemyDamage, energyCost, leveldown, weaponDamageTaken, healingdropchance, shielddroprate, damageEnergychance, weaponDamageDone, energydroprate, weaponDamageTaken1, movementEnergy, movementEnergyRegen, type2, type3));
            }

            buffer.free();
        } else {
            // Unlike weapons, monster defaults are used only when no file could be read, so a file
            // with few records gets nothing added. The twelve default types are 101 to 111 and
            // 151.
            MonsterData.register(new MonsterData (101, 10, 10, 0, 0, 20, 20, 0, 0, 0, 0, 0,  0, 40, 40, 100, 100, 36, 36, 100, 100, 1, 99));
            MonsterData.register(new MonsterData (102, 10, 10, 0, 0, 6, 6, 0, 0, 0, 0, 0,  0, 80, 80, 70, 70, 46, 46, 100, 100, 1, 99));


            MonsterData.register(new MonsterData (103, 70, 70, 0, 0, 30, 30, 0, 0, 0, 0, 0,  0, 150, 150, 300, 300, 28, 28, 100, 100, 1, 99));
            MonsterData.register(new MonsterData (104, 7, 7, 0, 0, 2, 2, 0, 0, 0, 0, 0,  0, 10, 10, 15, 15, 42, 42, 100, 100, 1, 99));

            MonsterData.register(new MonsterData (105, 5, 5, 0, 0, 5, 5, 0, 0, 0, 0, 0,  0, 100, 100, 30, 30, 65, 65, 100, 100, 1, 99));
            MonsterData.register(new MonsterData (106, 8, 8, 0, 0, 7, 7, 0, 0, 0, 0, 0, 0, 120, 120, 60, 60, 60, 60, 100, 100, 1, 99));
            MonsterData.register(new MonsterData (107, 8, 8, 0, 0, 7, 7, 0, 0, 0, 0, 0, 0, 110, 110, 150, 150, 20, 20, 100, 100, 1, 99));
            MonsterData.register(new MonsterData (108, 8, 8, 0, 0, 9, 9, 0, 0, 0, 0, 0, 0, 60, 60, 50, 50, 38, 38, 100, 100, 1, 99));

            MonsterData.register(new MonsterData (109, 8, 8, 0, 0, 7, 7, 0, 0, 0, 0, 0, 0, 50, 50, 65, 65, 50, 50, 100, 100, 1, 99));
            MonsterData.register(new MonsterData (110, 14, 14, 0, 0, 10, 10, 0, 0, 0, 0, 0, 0, 90, 90, 90, 90, 46, 46, 100, 100, 1, 99));

            MonsterData.register(new MonsterData (111, 16, 16, 0, 0, 13, 13, 0, 0, 0, 0, 0, 0, 130, 130, 110, 110, 42, 42, 100, 100, 1, 99));

            MonsterData.register(new MonsterData (151, 75, 75, 0, 0, 400, 400, 0, 0, 0, 0, 0,0, 2000, 2000, 5000, 5000, 10, 10, 150, 150, 1, 99));
        }

        button = new TextButton("좀비 설정", 600, 500, 150, 100);
        button.setListener(new ClickListener() {
            @Override
            public void onClick(TextButton clicked) {
                // Same list pattern again, opening the enemy editor for the chosen monster.
                ListMenu menu = new ListMenu(700, 750, 1);

                for (int i = 0; i < MonsterData.count(); ++i) {
                    menu.addMessage(MonsterData.getAt(i).displayName(), i);
                }

                menu.setResultListener(new DialogListener() {
                    @Override
                    public void onResult(Widget sender, int which, int index) {
                        if (which == 0) {
                            if (index != -1) {
                                self.addChildOnTop(new EnemyScreen(activity,MonsterData.getAt(index), 0, 0, 1280, 800));
                            }
                        } else {
                            sender.reset();
                        }
                    }
                });

                self.addChildOnTop(menu);
            }
        });
        this.addChild(button);

        Stage.clearStages();

        buffer = loadData("StageData");

        // Stage file layout nests three counts after the version: the stage count, then per stage
        // its wave count, then per wave its spawn count followed by that many (monster type,
        // monster count, cooldown) int triples. For example, 1 stage with 1 wave of 2 spawns reads
        // 1, 1, 2 and then six ints.
        if (buffer != null) {
            buffer.readInt(); // version
            int stageCount = buffer.readInt();
            for (int i = 0; i < stageCount; ++i) {
                int waveCount = buffer.readInt();
                Wave[] waves = new Wave[waveCount];
                for (int j = 0; j < waveCount; ++j) {
                    // Each wave starts empty and gets its spawns appended in file order.
                    waves[j] = new Wave(null);
                    int spawnCount = buffer.readInt();
                    for(int k = 0; k < spawnCount; ++k) {
                        int monsterType = buffer.readInt();
                        int monsterCount = buffer.readInt();
                        int waveCooldown = buffer.readInt();
                        waves[j].addItem(new Spawn(monsterType, monsterCount, waveCooldown));
                    }
                }
                Stage.registerStage(new Stage(waves));
            }

            buffer.free();
        } else {
            // Without a file, one stage with null waves is registered, so the stage button's
            // getStage(0) has an entry.
            Stage.registerStage(new Stage(null));
        }

        button = new TextButton("스테이지 설정", 300, 650, 300, 100);
        button.setListener(new ClickListener() {
            @Override
            public void onClick(TextButton clicked) {
                // The stage editor always opens stage 0, whatever the stage slider shows.
                self.addChildOnTop(new StageSettingsScreen(activity,Stage.getStage(0), 0, 0, 1280, 800));
            }
        });
        this.addChild(button);

        // Same replace-then-add step as slider 1003, so only one background scene with tag 3001
        // exists; it is added after every control.
        if (getChildByTag(3001) != null) {
            getChildByTag(3001).reset();
        }

        addChild(new LevelScene(3001, backgroundIndex, 0.5f));
    }
}
