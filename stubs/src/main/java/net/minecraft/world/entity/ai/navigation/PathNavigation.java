// Stand-in for Minecraft's path navigation: no pathfinding; the mob walks in a straight line to the point it was
// sent to, each tick by the speed modifier times its movement-speed attribute, facing where it goes.
package net.minecraft.world.entity.ai.navigation;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
	protected final Mob mob;
	protected final Level level;
	private Vec3 target;
	private Path path;
	private double speedModifier;

	public PathNavigation(Mob mob, Level level) {
		this.mob = mob;
		this.level = level;
	}

	public boolean m_26519_(double x, double y, double z, double speed) { // moveTo
		return start(new Path(List.of(), BlockPos.m_274561_(x, y, z), true), speed, new Vec3(x, y, z));
	}

	public boolean moveTo(double x, double y, double z, double speed) {
		return m_26519_(x, y, z, speed);
	}

	public boolean m_5624_(Entity e, double speed) { // moveTo
		return start(m_6570_(e, 0), speed, e.m_20182_());
	}

	public boolean moveTo(Entity e, double speed) {
		return m_5624_(e, speed);
	}

	/** moveTo: walks to the path's target block (its bottom centre). */
	public boolean m_26536_(Path path, double speed) { // moveTo
		if (path == null)
			return false;
		BlockPos t = path.m_77406_();
		return start(path, speed, new Vec3(t.m_123341_() + 0.5, t.m_123342_(), t.m_123343_() + 0.5));
	}

	public boolean moveTo(Path path, double speed) {
		return m_26536_(path, speed);
	}

	private boolean start(Path path, double speed, Vec3 to) {
		this.path = path;
		this.target = to;
		this.speedModifier = speed;
		return true;
	}

	/** createPath: a one-step path straight to the entity's block. */
	public Path m_6570_(Entity e, int accuracy) { // createPath
		return new Path(List.of(), e.m_20183_(), true);
	}

	public Path createPath(Entity e, int accuracy) {
		return m_6570_(e, accuracy);
	}

	public Path m_7864_(BlockPos pos, int accuracy) { // createPath
		return new Path(List.of(), pos, true);
	}

	public Path m_26570_() { // getPath
		return path;
	}

	public void m_26573_() { // stop
		target = null;
		path = null;
	}

	public void stop() {
		m_26573_();
	}

	public boolean m_26571_() { // isDone
		return target == null;
	}

	public boolean isDone() {
		return m_26571_();
	}

	public boolean m_26572_() { // isInProgress
		return target != null;
	}

	/** tick: one straight step toward the target; arriving ends the walk. */
	public void m_7638_() { // tick
		if (target == null)
			return;
		double step = speedModifier * mob.m_21133_(Attributes.f_22279_);
		Vec3 from = mob.m_20182_();
		Vec3 d = target.m_82546_(from);
		double dist = d.m_82553_();
		if (dist <= step || dist < 1.0E-3) {
			mob.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
			m_26573_();
			return;
		}
		if (step <= 0)
			return;
		Vec3 move = d.m_82490_(step / dist);
		if (move.f_82479_ * move.f_82479_ + move.f_82481_ * move.f_82481_ > 1.0E-7) {
			float yaw = (float) (Mth.m_14136_(move.f_82481_, move.f_82479_) * (180 / Math.PI)) - 90f;
			mob.m_146922_(yaw);
			mob.m_5618_(yaw);
			mob.m_5616_(yaw);
		}
		mob.m_6034_(from.f_82479_ + move.f_82479_, from.f_82480_ + move.f_82480_, from.f_82481_ + move.f_82481_);
	}
}
