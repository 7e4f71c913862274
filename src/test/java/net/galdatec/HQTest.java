/*
 * Drives the GaldaTec mod only through the Forge event bus and the /hq command, checking how it
 * claims, protects, loses and resets banner HQs. The mod is loaded once per class and registers
 * its commands into the static COMMANDS dispatcher. Each test then gets a new server on its own
 * temporary world folder, with Alex and Bob logged in. Helpers play the host's part (placing,
 * clicking, mining, breaking, ticking, running commands) and hand back the event's cancel flag or
 * the command result. Profiles are kept by name, so a repeated login, even on a new server, is the
 * same player.
 */
package net.galdatec;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the mod as the host does: loaded by the loader, through events and the /hq command. */
class HQTest {
	/**
	 * Static, so the commands registered in loadMod serve every test's server.
	 */
	static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
	static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
	static final BlockPos POS = new BlockPos(3, 64, 7);
	static final BlockPos OTHER = new BlockPos(20, 64, 20);
	static final BlockState BANNER = new BlockState(new BannerBlock());
	static final BlockState STONE = new BlockState(new Block(1.5F, true));
	static final BlockState AIR = new BlockState(Block.AIR);
	static final String NOT_CLAIMED = "You have not claimed an HQ yet. Place a banner to claim one.";
	static Object mod;

	/**
	 * An instance field, so JUnit hands each test a fresh folder and no saved state carries over
	 * between tests.
	 */
	@TempDir Path world;
	/**
	 * Reused across logouts and the restart test, so within one test a name keeps the same UUID.
	 */
	final Map<String, GameProfile> profiles = new HashMap<>();
	MinecraftServer server;
	ServerLevel level;
	ServerPlayer alex;
	ServerPlayer bob;

	@BeforeAll
	static void loadMod() throws Exception {
		mod = ModLoader.load(Path.of("target/classes"));
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(COMMANDS));
	}

	@BeforeEach
	void startServer() {
		server = new MinecraftServer(world);
		level = server.m_129880_(Level.f_46428_);
		alex = login("Alex");
		bob = login("Bob");
	}

	ServerPlayer login(String name) {
		return server.m_6846_().login(profiles.computeIfAbsent(name, n -> new GameProfile(UUID.randomUUID(), n)));
	}

	static boolean post(Event event) {
		// True means a handler cancelled the event; place, click and breakAt pass that flag on
		// unchanged.
		return MinecraftForge.EVENT_BUS.post(event);
	}

	/** The host's placement: the block is set, then the event may cancel it. */
	static boolean place(ServerPlayer player, BlockPos pos, BlockState state) {
		// The block is set before the event and stays even if the event is cancelled, so a refused
		// banner is still in the level afterwards.
		player.level.setBlock(pos, state);
		return post(new BlockEvent.EntityPlaceEvent(pos, state, player));
	}

	static boolean click(ServerPlayer player, InteractionHand hand, BlockPos pos) {
		return post(new PlayerInteractEvent.RightClickBlock(player, hand, pos));
	}

	/** Mines the block every 10 ticks from one game tick to another; gives the last break speed. */
	float mine(ServerPlayer player, BlockPos pos, long from, long to) {
		float speed = 0;
		// Both ends included, one event per 10 ticks: 0 to 590 posts 60 events, 600 to 600 posts
		// one.
		for (level.gameTime = from; level.gameTime <= to; level.gameTime += 10) {
			// Each event starts from speed 1.0, so the returned value is the mod's speed as a
			// fraction of normal.
			PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, level.m_8055_(pos), 1.0F, pos);
			post(event);
			speed = event.getNewSpeed();
		}
		return speed;
	}

	boolean breakAt(ServerPlayer player, BlockPos pos, long tick) {
		level.gameTime = tick;
		return post(new BlockEvent.BreakEvent(pos, player));
	}

	/** Ticks until Bob hears of a fall: the ticks it took, or 0 when 40 ticks pass without one. */
	int ticksToFall() {
		// Counting from Bob's current total ignores earlier messages; any new message is taken as
		// the fall.
		int heard = bob.messages.size();
		for (int ticks = 1; ticks <= 40; ticks++) {
			server.tick();
			if (bob.messages.size() > heard) return ticks;
		}
		return 0;
	}

	void loseHq(ServerPlayer owner, BlockPos pos) {
		place(owner, pos, BANNER);
		owner.level.setBlock(pos, AIR);
		assertTrue(ticksToFall() > 0);
	}

	int run(ServerPlayer player, int permission, String command) throws CommandSyntaxException {
		// A missing permission surfaces as CommandSyntaxException from the dispatcher rather than
		// a 0 result.
		return COMMANDS.execute(command, new CommandSourceStack(server, player, permission));
	}

	String status(ServerPlayer player) throws CommandSyntaxException {
		run(player, 0, "hq status");
		return last(player);
	}

	static String last(ServerPlayer player) {
		return player.messages.get(player.messages.size() - 1).getString();
	}

	static GameType mode(ServerPlayer player) {
		return player.f_8941_.m_9290_();
	}

	@Test
	void modLoadsAndRegistersItsCommand() throws Exception {
		assertInstanceOf(GaldaTec.class, mod);
		assertEquals(1, run(alex, 0, "hq status"));
	}

	@Test
	void placingABannerClaimsTheHq() throws Exception {
		assertFalse(place(alex, POS, BANNER));
		MutableComponent claimed = (MutableComponent) alex.messages.get(0);
		assertEquals("This banner is now your HQ. You will respawn here while it stands.", claimed.getString());
		assertEquals(List.of(ChatFormatting.GOLD), claimed.styles);
		assertEquals(POS, alex.respawnPosition);
		assertTrue(alex.respawnForced);
		assertEquals("Your HQ stands at (3, 64, 7) in minecraft:overworld.", status(alex));
	}

	@Test
	void claimsAreRefusedToSpectatorsThenStandingHqsThenPastClaims() throws Exception {
		place(alex, POS, BANNER);
		// Refusals come in order: a second banner while one stands, any banner after the fall,
		// then any banner after the respawn that follows it.
		assertTrue(place(alex, OTHER, BANNER));
		assertEquals("You already have an HQ banner standing. You can't place another.", last(alex));
		level.setBlock(POS, AIR);
		assertTrue(ticksToFall() > 0);
		assertTrue(place(alex, OTHER, BANNER));
		assertEquals("Your HQ is down. There's no replacing it — you're on your last life.", last(alex));
		post(new PlayerEvent.PlayerRespawnEvent(alex));
		assertTrue(place(alex, OTHER, BANNER));
		assertEquals("Your last stand is over. You may not place banners.", last(alex));

		// Placing stone is not cancelled and gives Bob no claim.
		assertFalse(place(bob, OTHER, STONE));
		assertEquals(NOT_CLAIMED, status(bob));
	}

	@Test
	void hqBannerIsACraftingTableWhileItStandsWithinEightBlocks() {
		place(alex, POS, BANNER);
		alex.m_6027_(3.5, 64.5, 7.5);
		// Cancelled because the mod takes the click and opens HQCraftingMenu under the vanilla
		// crafting title key.
		assertTrue(click(alex, InteractionHand.MAIN_HAND, POS));
		assertInstanceOf(HQCraftingMenu.class, alex.containerMenu);
		assertEquals("container.crafting", alex.menuTitle.getString());
		// Against the z of 7.5 used at the banner, 15.5 is 8.0 away and still valid, while 15.6 is
		// 8.1 away and not.
		alex.m_6027_(3.5, 64.5, 15.5);
		assertTrue(alex.containerMenu.m_6875_(alex));
		alex.m_6027_(3.5, 64.5, 15.6);
		assertFalse(alex.containerMenu.m_6875_(alex));
		alex.m_6027_(3.5, 64.5, 7.5);
		level.setBlock(POS, AIR);
		assertFalse(alex.containerMenu.m_6875_(alex));
	}

	@Test
	void sneakingTheOffHandOrAnotherBannerFallThrough() {
		place(alex, POS, BANNER);
		level.setBlock(OTHER, BANNER);
		alex.sneaking = true;
		// Sneaking, the off hand and an unclaimed banner (set without a place event) must each
		// leave the click uncancelled and open nothing.
		assertFalse(click(alex, InteractionHand.MAIN_HAND, POS));
		alex.sneaking = false;
		assertFalse(click(alex, InteractionHand.OFF_HAND, POS));
		assertFalse(click(alex, InteractionHand.MAIN_HAND, OTHER));
		assertNull(alex.containerMenu);
	}

	@Test
	void hqBannersAndTheirSupportsMineAtASixHundredTickPace() {
		place(alex, POS, BANNER);
		BlockPos below = POS.m_7495_();
		level.setBlock(below, STONE);
		level.setBlock(OTHER, STONE);
		// Factors of the 1.0 passed in: 0.05 for the banner, 0.25 for its stone support
		// bare-handed, 0.075 once holdsTool is set.
		assertEquals(0.05F, mine(alex, POS, 0, 0), 1e-6);
		assertEquals(0.25F, mine(alex, below, 0, 0), 1e-6);
		alex.holdsTool = true;
		assertEquals(0.075F, mine(alex, below, 0, 0), 1e-6);
		// Unprotected stone and a support built with -1.0F both keep the full 1.0.
		assertEquals(1.0F, mine(alex, OTHER, 0, 0));
		level.setBlock(below, new BlockState(new Block(-1.0F, false)));
		assertEquals(1.0F, mine(alex, below, 0, 0));

		BlockPos wall = new BlockPos(30, 64, 30);
		BlockPos behind = new BlockPos(30, 64, 31);
		// This wall banner faces NORTH, so the block behind it is one step SOUTH at z 31; that one
		// is slowed, the block under the wall banner is not.
		place(bob, wall, new BlockState(new WallBannerBlock(), Map.of(WallBannerBlock.f_57916_, Direction.NORTH)));
		level.setBlock(behind, STONE);
		level.setBlock(wall.m_7495_(), STONE);
		assertEquals(0.25F, mine(bob, behind, 0, 0), 1e-6);
		assertEquals(1.0F, mine(bob, wall.m_7495_(), 0, 0));
	}

	@Test
	void protectedBlocksBreakOnlyAfterOneUnbrokenSixHundredTickRunOnThem() {
		place(alex, POS, BANNER);
		// Events from 0 to 590 begin a run at tick 0, so a break at 599 is still refused; one more
		// event at 600 completes the run and the break goes through.
		mine(alex, POS, 0, 590);
		assertTrue(breakAt(alex, POS, 599));
		mine(alex, POS, 600, 600);
		assertFalse(breakAt(alex, POS, 600));

		// The 11-tick gap after 1000 restarts the run, so at 1601 it spans only 590 ticks and the
		// break is refused; counted from 1000 it would have passed 600.
		mine(alex, POS, 1000, 1000);
		mine(alex, POS, 1011, 1601);
		assertTrue(breakAt(alex, POS, 1601));

		mine(alex, POS.m_7495_(), 2000, 2600);
		// A full run on the support below earns no break of the banner, while the unprotected
		// OTHER breaks at once.
		assertTrue(breakAt(alex, POS, 2600));
		assertFalse(breakAt(alex, OTHER, 2600));
	}

	@Test
	void creativeBreaksAtOnceAndLoggingOutDropsTheRun() {
		place(alex, POS, BANNER);
		alex.m_143403_(GameType.CREATIVE);
		assertFalse(breakAt(alex, POS, 0));
		alex.m_143403_(GameType.SURVIVAL);
		mine(alex, POS, 0, 590);
		// Logging out drops the run begun at tick 0, so the event at 600 starts afresh and the
		// break is refused.
		server.m_6846_().logout(alex);
		ServerPlayer back = login("Alex");
		mine(back, POS, 600, 600);
		assertTrue(breakAt(back, POS, 600));
	}

	@Test
	void explosionsSpareTheHqUnlessTheyReachAThousandBlocks() {
		place(alex, POS, BANNER);
		List<BlockPos> small = new ArrayList<>(List.of(POS, POS.m_7495_(), OTHER));
		post(new ExplosionEvent.Detonate(level, small));
		assertEquals(List.of(OTHER), small);

		List<BlockPos> huge = new ArrayList<>(List.of(POS));
		// With the HQ position that makes 1000 entries in all; at that size the list is left
		// whole.
		for (int x = 1; x < 1000; x++) huge.add(new BlockPos(x, 0, 100));
		post(new ExplosionEvent.Detonate(level, huge));
		assertEquals(1000, huge.size());
	}

	@Test
	void aFallenBannerCostsTheHqWithAnAnnouncementBoltAndTitle() throws Exception {
		loseHq(alex, POS);
		assertEquals("Alex's HQ has fallen!", last(bob));
		// A visual-only bolt, the first entity in the level, at the horizontal centre of the
		// banner block: 3 + 0.5, 64, 7 + 0.5.
		LightningBolt bolt = (LightningBolt) level.entities.get(0);
		assertTrue(bolt.visualOnly);
		assertEquals(List.of(3.5, 64.0, 7.5), List.of(bolt.x, bolt.y, bolt.z));
		assertNull(alex.respawnPosition);
		assertEquals("Your HQ has fallen. Good luck out there — you're down to your last life.", last(alex));
		// Three packets in order: fade-in 10, stay 70 and fade-out 20, then the title, then the
		// subtitle.
		assertEquals(new ClientboundSetTitlesAnimationPacket(10, 70, 20), alex.f_8906_.sent.get(0));
		assertEquals("Your HQ Has Fallen", ((ClientboundSetTitleTextPacket) alex.f_8906_.sent.get(1)).text().getString());
		assertEquals("Good luck out there. One life left.", ((ClientboundSetSubtitleTextPacket) alex.f_8906_.sent.get(2)).text().getString());
	}

	@Test
	void theCheckRunsOnEveryFortiethOverworldTickAndNamesNoOfflineOwner() throws Exception {
		// The nether ticks on every server tick too, so counting its ticks would bring the check
		// round sooner.
		server.addLevel(NETHER);
		place(alex, POS, BANNER);
		server.m_6846_().logout(alex);
		level.setBlock(POS, AIR);
		assertTrue(ticksToFall() > 0);
		assertEquals("A player's HQ has fallen!", last(bob));

		place(bob, OTHER, BANNER);
		level.setBlock(OTHER, AIR);
		// 39 ticks after the fall above was reported, Bob's HQ still stands; the 40th tick catches
		// its loss.
		for (int tick = 1; tick < 40; tick++) server.tick();
		assertEquals("Your HQ stands at (20, 64, 20) in minecraft:overworld.", status(bob));
		server.tick();
		assertEquals("Your HQ has fallen! Your next death will be permanent.", status(bob));
	}

	@Test
	void hqsInUnloadedChunksOrOtherDimensionsAreNotLostForNothing() throws Exception {
		place(alex, POS, BANNER);
		// Unloaded before removal, so the check cannot see the block and must not call it fallen.
		level.unloadChunk(POS);
		level.setBlock(POS, AIR);
		// Bob's banner goes into the nether while OTHER in the overworld is empty, so a check in
		// the wrong level would report a fall.
		bob.level = server.addLevel(NETHER);
		place(bob, OTHER, BANNER);
		assertEquals(0, ticksToFall());
		assertEquals("Your HQ stands at (3, 64, 7) in minecraft:overworld.", status(alex));
		assertEquals("Your HQ stands at (20, 64, 20) in minecraft:the_nether.", status(bob));
	}

	@Test
	void theRespawnAfterTheFallMakesAPermanentSpectator() {
		post(new PlayerEvent.PlayerRespawnEvent(bob));
		assertEquals(GameType.SURVIVAL, mode(bob));
		loseHq(alex, POS);
		post(new PlayerEvent.PlayerRespawnEvent(alex));
		assertEquals(GameType.SPECTATOR, mode(alex));
		assertEquals("Your HQ fell, and now so have you. You are a spectator for the rest of this game.", last(alex));
		server.m_6846_().logout(alex);
		assertEquals(GameType.SPECTATOR, mode(login("Alex")));
	}

	@Test
	void statusRefusesTheConsole() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// With no entity the refusal goes to System.out, captured here and restored in finally
		// even if the call throws.
		System.setOut(new PrintStream(printed, true));
		try {
			assertEquals(0, COMMANDS.execute("hq status", new CommandSourceStack(server, null, 4)));
		} finally {
			System.setOut(console);
		}
		assertEquals("Only players can use this command.", printed.toString().trim());
	}

	@Test
	void resetRestoresAnOnlinePlayer() throws Exception {
		loseHq(alex, POS);
		post(new PlayerEvent.PlayerRespawnEvent(alex));
		assertEquals(1, run(bob, 2, "hq reset Alex"));
		assertEquals("Reset Last Stand HQ status for Alex.", last(bob));
		assertEquals(GameType.SURVIVAL, mode(alex));
		assertEquals("Your Last Stand HQ status has been reset by an admin. You can claim a new HQ.", last(alex));

		assertFalse(place(alex, POS, BANNER));
		// Reset clears the respawn point but leaves a non-spectator's mode, here creative, as it
		// was.
		alex.m_143403_(GameType.CREATIVE);
		run(bob, 2, "hq reset Alex");
		assertNull(alex.respawnPosition);
		assertEquals(GameType.CREATIVE, mode(alex));
	}

	@Test
	void resetReachesOfflinePlayersAndNeedsLevelTwo() throws Exception {
		ServerPlayer carol = login("Carol");
		place(carol, POS, BANNER);
		server.m_6846_().logout(carol);
		// Carol is offline, yet the reset finds her by name; her next login shows the claim gone.
		assertEquals(1, run(bob, 2, "hq reset Carol"));
		assertEquals(NOT_CLAIMED, status(login("Carol")));

		assertEquals(0, run(bob, 2, "hq reset Nobody"));
		assertEquals("No matching player found.", last(bob));
		// Level 1 fails the node's requirement, so the dispatcher throws instead of running the
		// command.
		assertThrows(CommandSyntaxException.class, () -> run(bob, 1, "hq reset Carol"));
	}

	@Test
	void resetAllClearsEveryoneAndNeedsLevelFour() throws Exception {
		loseHq(alex, POS);
		post(new PlayerEvent.PlayerRespawnEvent(alex));
		place(bob, OTHER, BANNER);
		assertThrows(CommandSyntaxException.class, () -> run(bob, 3, "hq resetall"));

		assertEquals(1, run(bob, 4, "hq resetall"));
		assertEquals("Reset Last Stand HQ status for every player on the server.", last(bob));
		assertEquals(GameType.SURVIVAL, mode(alex));
		assertNull(bob.respawnPosition);
		assertEquals("Last Stand HQ has been reset for the whole server. You can claim a new HQ.", last(alex));
		assertEquals(NOT_CLAIMED, status(alex));
		assertEquals(NOT_CLAIMED, status(bob));
	}

	@Test
	void theStateOutlivesARestart() throws Exception {
		loseHq(bob, OTHER);
		post(new PlayerEvent.PlayerRespawnEvent(bob));
		server.save();
		place(alex, POS, BANNER);
		server.save();

		// A new server on the same folder must read back both saves; the old player objects belong
		// to the discarded server.
		server = new MinecraftServer(world);
		assertEquals("Your HQ stands at (3, 64, 7) in minecraft:overworld.", status(login("Alex")));
		ServerPlayer bobAgain = login("Bob");
		assertEquals(GameType.SPECTATOR, mode(bobAgain));
		assertEquals("Your last stand is over. You are a permanent spectator.", status(bobAgain));
	}
}
