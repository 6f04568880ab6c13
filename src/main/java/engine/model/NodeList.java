package engine.model;

/**
 * Intrusive doubly linked list threaded through each body's parent2 (previous) and linked (next)
 * fields. New bodies always go in front.
 */
public class NodeList {
	public NodeList() {
	}

	public void add(PhysicsBody data) {
		if (data == null)
			return; // null 은 추가가 되면 안되기 때문에 방어코드

		PhysicsBody prev = head; // 기존 head(새 데이터의 next가 될 대상)
		head = data; // 새 데이터를 head로 교체

		// 새 데이터의 이웃 연결
		data.parent2 = null; // 새 head는 parent가 없음
		data.linked = prev; // 기존 head가 next가 됨

		// 기존 head의 parent를 새 데이터로 교체
		if (prev != null) {
			prev.parent2 = data;
		}

		count++;
	}

	/**
	 * next is saved before remove so the walk never reads cur after remove has destroyed it.
	 */
	public void removeDead() {
		PhysicsBody next;
		for (PhysicsBody cur = head; cur != null; cur = next) { // 종료조건까지 다 순회

			next = cur.linked; // next 백업
			if (cur.dead)
				remove(cur);
		}
	}

	/**
	 * Counts from zero starting at head, so the newest body is 0. A negative or too-large num
	 * walks off the end and returns null.
	 */
	public PhysicsBody get(int num) {
		PhysicsBody result = head;
		while (result != null) { // 리스트의 끝까지 순회 -> 순차탐색
			if (num == 0)
				return result; // 필요한 곳에 도착했을 때 return

			result = result.linked;
			num--; // 계속 순회하면서 요소를 하나씩 빼기
		}

		return null;
	}

	public void clear() {
		while (head != null) {

			PhysicsBody current = head; // 삭제 전 현재 head 백업
			head = head.linked; // head 다음의 데이터로 head 교체
			current.destroy(); // 준비한 백업을 삭제

		}
		count = 0;
	}

	public void remove(PhysicsBody target) {
		if (target == null)
			return; // 지울 타겟이 없으면 긁지도 않음

		PhysicsBody prev = target.parent2; // 지울 애의 원래 앞 이웃 주소 백업
		PhysicsBody next = target.linked; // 지울 애의 원래 뒤 이웃 주소 백업

		// 원래 앞 이웃이 있으면 next를 이어줌
		if (prev != null) {
			prev.linked = next;
		}

		// 원래 뒤 이웃이 있으면 prev를 이어줌
		if (next != null) {
			next.parent2 = prev;
		}
		// handle head case
		if (head == target) {
			head = next;
		}

		target.destroy(); // 타겟 데이터를 삭제
		count--;

	}

	public PhysicsBody getHead() {
		return head;
	}

	public int size() {
		return count;
	}

	private int count = 0;
	private PhysicsBody head = null;

}
